/*
 * Lottie repeater content that takes over the contents preceding it in its list and wraps them in
 * a ShapeGroup. It draws or outlines that group several times, each copy moved by the repeater
 * transform for its index plus the offset. Changes to the copies, offset and transform animations
 * on the layer call invalidate, which redraws the drawable. setupContent must run before
 * setContents, getPath, draw or getBounds, since those use contents.
 */
package com.kwai.network.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawableContent, PathContent, ContentModifier, BaseKeyframeAnimation.AnimationListener, PathModifier {
  public final LottieDrawable drawable;
  public final BaseLayer layer;
  public final String name;
  public final BaseKeyframeAnimation<Float, Float> copies;
  public final BaseKeyframeAnimation<Float, Float> offset;
  public final TransformKeyframeAnimation transform;

  public final Matrix matrix = new Matrix();
  public final Path path = new Path();

  public ShapeGroup contents;

  public RepeaterContent(LottieDrawable drawable, BaseLayer layer, RepeaterModel repeater) {
    this.drawable = drawable;
    this.layer = layer;
    name = repeater.getName();

    copies = repeater.getCopies().createAnimation();
    layer.addAnimation(copies);
    copies.addUpdateListener(this);

    offset = repeater.getOffset().createAnimation();
    layer.addAnimation(offset);
    offset.addUpdateListener(this);

    transform = repeater.getTransform().createAnimation();
    transform.addAnimationsToLayer(layer);
    transform.addListener(this);
  }

  @Override
  public void invalidate() {
    drawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    contents.setContents(contentsBefore, contentsAfter);
  }

  @Override
  public void setupContent(ListIterator<Content> iterator) {
    // Only the first call collects contents; later calls return at once.
    if (contents != null) {
      return;
    }

    // Move right past the current content
    while (iterator.hasPrevious() && iterator.previous() != this) {}
    // The loop above walks back to this repeater; the one below removes every earlier item from
    // the caller's list, and reversing restores their original order.
    List<Content> contentsBefore = new ArrayList<>();
    // And now collect all of the contents before the RepeaterContent
    while(iterator.hasPrevious()) {
      contentsBefore.add(iterator.previous());
      iterator.remove();
    }

    Collections.reverse(contentsBefore);
    contents = new ShapeGroup(drawable, layer, "Repeater", contentsBefore, null);
  }

  @Override
  public Path getPath() {
    Path path = contents.getPath();
    this.path.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // The copy count is truncated and copies run from the last index down; copies 3.7 with offset
    // 0.5 add the group at transforms 2.5, 1.5 and 0.5.
    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(transform.getMatrixForRepeater(i + offset));
      this.path.addPath(path, matrix);
    }

    // The returned Path is this object's field and is reset on the next call.
    return this.path;
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();

    float startOpacity = transform.startOpacity.getValue() / 100f;
    float endOpacity = transform.endOpacity.getValue() / 100f;

    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(parentMatrix);
      matrix.preConcat(transform.getMatrixForRepeater(i + offset));

      // Opacity moves from start to end across the copies: with start 100, end 20 and 4 copies,
      // copy 2 gets lerp(1, 0.2, 0.5) = 0.6, so a parent alpha of 255 becomes 153.
      float opacity = MiscUtils.lerp(startOpacity, endOpacity, i / copies);
      int alpha = (int) (parentAlpha * opacity);
      contents.draw(canvas, matrix, alpha);
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    contents.getBounds(outBounds, parentMatrix);
  }

  @Override
  public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // The transform gets the first chance at a property; only unclaimed repeater copy and offset
    // properties are set here, and others are ignored.
    if (transform.applyValueCallback(property, callback)) {
      return;
    }

    if (property == LottieProperty.REPEATER_COPIES) {
      copies.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.REPEATER_OFFSET) {
      offset.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
