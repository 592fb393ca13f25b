/*
 * Supplies data-binding lookups for this module and hands real binding work to the base-adapters
 * mapper returned as its one dependency. Its own tables hold no layouts, so each lookup falls back
 * to zero or null.
 */
package com.fd.fdframework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created with capacity zero and never filled, so get returns 0 for any key.
   */
  private static final SparseIntArray layoutIds;

  static  {
    layoutIds = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // With an empty table this is 0, so the tag check is skipped and null is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException(StringLookup.StringDecoder.decode("", ""));
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException(StringLookup.StringDecoder.decode("", ""));
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, meaning no layout matched.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMapHolder.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only ID 0 is stored, so SparseArray.get returns null for any other ID.
    return BrIdNames.brIdNames.get(id);
  }

  /**
   * The nested holder classes fill their tables only when first used, through class
   * initialization.
   */
  private static class BrIdNames {
    static final SparseArray<String> brIdNames = new SparseArray<>(1);

    static {
      brIdNames.put(0, StringLookup.StringDecoder.decode("", ""));
    }
  }

  private static class LayoutIdMapHolder {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
  }
}
