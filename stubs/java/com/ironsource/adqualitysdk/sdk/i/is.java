// Stands in for the ironSource Ad Quality SDK's internal view resolver (com.ironsource.adqualitysdk.sdk.i.is):
// the views of a tracked object whose web views a tracker leaves out.
package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

import java.util.List;

public interface is {

    List<View> ﻐ(Object view);
}
