/*
 * Connects MainActivity's view fields to its inflated layout. The one-argument constructor uses
 * the window's decor view as the root, and the two-argument constructor looks up each id under
 * that root and casts the view to the field's type. unbind sets every bound field and the stored
 * target to null, and calling it a second time throws.
 */
package com.elvitro.drawingboard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitro.drawingboard.weight.drawboard.view.DrawBoardView;
import com.elvitro.drawingboard.weight.zoomlayout.ZoomLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view contains the layout set by setContentView, so every lookup searches the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here, and the quoted string
    // names the field in that error.
    target.paintSize = Utils.findRequiredViewAsType(source, R.id.paint_size, "field 'paintSize'", LinearLayout.class);
    target.paintColor = Utils.findRequiredViewAsType(source, R.id.paint_color, "field 'paintColor'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", LinearLayout.class);
    target.bag = Utils.findRequiredViewAsType(source, R.id.bag, "field 'bag'", LinearLayout.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", LinearLayout.class);
    target.drawBoardView = Utils.findRequiredViewAsType(source, R.id.drawBoardView, "field 'drawBoardView'", DrawBoardView.class);
    target.ivScaleSelected = Utils.findRequiredViewAsType(source, R.id.iv_scale_selected, "field 'ivScaleSelected'", ImageView.class);
    target.llScale = Utils.findRequiredViewAsType(source, R.id.ll_scale, "field 'llScale'", FrameLayout.class);
    target.card0 = Utils.findRequiredViewAsType(source, R.id.card0, "field 'card0'", LinearLayout.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", LinearLayout.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", LinearLayout.class);
    target.ivCard3Selected = Utils.findRequiredViewAsType(source, R.id.iv_card3_selected, "field 'ivCard3Selected'", ImageView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", FrameLayout.class);
    target.ivCard4Selected = Utils.findRequiredViewAsType(source, R.id.iv_card4_selected, "field 'ivCard4Selected'", ImageView.class);
    target.card4 = Utils.findRequiredViewAsType(source, R.id.card4, "field 'card4'", FrameLayout.class);
    target.card5 = Utils.findRequiredViewAsType(source, R.id.card5, "field 'card5'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_layout, "field 'zoomLayout'", ZoomLayout.class);
    target.ivBag = Utils.findRequiredViewAsType(source, R.id.iv_bag, "field 'ivBag'", ImageView.class);
    target.ivMode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'ivMode'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so the activity no longer holds references to these views.
    target.paintSize = null;
    target.paintColor = null;
    target.save = null;
    target.bag = null;
    target.setting = null;
    target.drawBoardView = null;
    target.ivScaleSelected = null;
    target.llScale = null;
    target.card0 = null;
    target.card1 = null;
    target.card2 = null;
    target.ivCard3Selected = null;
    target.card3 = null;
    target.ivCard4Selected = null;
    target.card4 = null;
    target.card5 = null;
    target.linearLayout = null;
    target.root = null;
    target.zoomLayout = null;
    target.ivBag = null;
    target.ivMode = null;
  }
}
