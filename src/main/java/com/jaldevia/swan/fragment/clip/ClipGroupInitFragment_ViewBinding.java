/*
 * Connects all eighteen annotated view fields of the init fragment to views in its layout, and
 * clears them again. The constructor looks each id up under source and checks it against the
 * field's type, so a missing or wrongly typed view fails when binding rather than later when used.
 * unbind nulls the same fields and refuses a second call. No listeners are set, so there is
 * nothing to detach.
 */
package com.jaldevia.swan.fragment.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipGroupInitFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private ClipGroupInitFragment target;

  @UiThread
  public ClipGroupInitFragment_ViewBinding(ClipGroupInitFragment target, View source) {
    this.target = target;

    target.mIvInitIconCompany = Utils.findRequiredViewAsType(source, R.id.iv_initIconCompany, "field 'mIvInitIconCompany'", ImageView.class);
    target.mTvInitName = Utils.findRequiredViewAsType(source, R.id.tv_initName, "field 'mTvInitName'", TextView.class);
    target.mTvInitNameOrg = Utils.findRequiredViewAsType(source, R.id.tv_initNameOrg, "field 'mTvInitNameOrg'", TextView.class);
    target.mTvInitNameEnglish = Utils.findRequiredViewAsType(source, R.id.tv_initNameEnglish, "field 'mTvInitNameEnglish'", TextView.class);
    target.mTvInitAlias = Utils.findRequiredViewAsType(source, R.id.tv_initAlias, "field 'mTvInitAlias'", TextView.class);
    target.mTvInitCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_initCreateDate, "field 'mTvInitCreateDate'", TextView.class);
    target.mTvInitRegisterCapital = Utils.findRequiredViewAsType(source, R.id.tv_initRegisterCapital, "field 'mTvInitRegisterCapital'", TextView.class);
    target.mTvInitType = Utils.findRequiredViewAsType(source, R.id.tv_initType, "field 'mTvInitType'", TextView.class);
    target.mTvInitHostAddress = Utils.findRequiredViewAsType(source, R.id.tv_initHostAddress, "field 'mTvInitHostAddress'", TextView.class);
    target.mIvInitIconPersonal = Utils.findRequiredViewAsType(source, R.id.iv_initIconPersonal, "field 'mIvInitIconPersonal'", ImageView.class);
    target.mTvInitGender = Utils.findRequiredViewAsType(source, R.id.tv_initGender, "field 'mTvInitGender'", TextView.class);
    target.mTvInitCompany = Utils.findRequiredViewAsType(source, R.id.tv_initCompany, "field 'mTvInitCompany'", TextView.class);
    target.mTvInitWorkPosition = Utils.findRequiredViewAsType(source, R.id.tv_initWorkPosition, "field 'mTvInitWorkPosition'", TextView.class);
    target.mTvInitWechat = Utils.findRequiredViewAsType(source, R.id.tv_initWechat, "field 'mTvInitWechat'", TextView.class);
    target.mTvInitMailbox = Utils.findRequiredViewAsType(source, R.id.tv_initMailbox, "field 'mTvInitMailbox'", TextView.class);
    target.mTvInitPhone = Utils.findRequiredViewAsType(source, R.id.tv_initPhone, "field 'mTvInitPhone'", TextView.class);
    // The two cards are bound last; the fragment toggles their visibility so only one profile kind
    // shows.
    target.mIcInitOrganization = Utils.findRequiredViewAsType(source, R.id.ic_initOrganization, "field 'mIcInitOrganization'", CardView.class);
    target.mIcInitPersonal = Utils.findRequiredViewAsType(source, R.id.ic_initPersonal, "field 'mIcInitPersonal'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipGroupInitFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every view field on the fragment is null, so fragment code must not
    // use them after unbind.
    target.mIvInitIconCompany = null;
    target.mTvInitName = null;
    target.mTvInitNameOrg = null;
    target.mTvInitNameEnglish = null;
    target.mTvInitAlias = null;
    target.mTvInitCreateDate = null;
    target.mTvInitRegisterCapital = null;
    target.mTvInitType = null;
    target.mTvInitHostAddress = null;
    target.mIvInitIconPersonal = null;
    target.mTvInitGender = null;
    target.mTvInitCompany = null;
    target.mTvInitWorkPosition = null;
    target.mTvInitWechat = null;
    target.mTvInitMailbox = null;
    target.mTvInitPhone = null;
    target.mIcInitOrganization = null;
    target.mIcInitPersonal = null;
  }
}
