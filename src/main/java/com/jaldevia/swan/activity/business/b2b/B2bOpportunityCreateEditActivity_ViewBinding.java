/*
 * Looks up views by resource id under a root view, stores each in the matching field of
 * B2bOpportunityCreateEditActivity, and gives the clickable ones a debouncing listener that
 * forwards to the activity's onClick(View). A constructor does all the binding at once, using
 * either the activity's window decor view or a root the caller passes in. unbind() later undoes it
 * by nulling the activity's view fields, detaching each listener this class attached and dropping
 * its own references. The binding keeps its own handle on every clickable view so unbind can reach
 * them, including the back arrow, which has no field on the activity.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

/**
 * Holds the activity and the clicked views between construction and unbind; a non-null target
 * means the binding is still live, and unbind relies on that to refuse a second call.
 */
public class B2bOpportunityCreateEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind, so it doubles as the "still bound"
   * flag checked there.
   */
  private B2bOpportunityCreateEditActivity target;

  /**
   * Each view* field keeps the clickable view found for one id so unbind can remove its listener.
   * The activity's own field for the same view is nulled separately, and for iv_titleBack no
   * activity field exists at all.
   */
  private View viewIvTitleRightDot;

  private View viewTvTitleSave;

  private View viewTvTitleSave2;

  private View viewTvProgressState;

  private View viewTvReceiveState;

  private View viewIvOpenProductLayout;

  private View viewIvOpenContact;

  private View viewIvOpenCollaboratorLayout;

  private View viewTvOppWinTime;

  private View viewTvOpportunitySource;

  private View viewIvDelOppName;

  private View viewIvDelProgressState;

  private View viewIvDelReceiveState;

  private View viewTvAddProduct;

  private View viewTvAddContact;

  private View viewTvAddCollaborator;

  private View viewIvDelOpportunityIntroduction;

  private View viewIvDelOpportunitySource;

  private View viewIvDelOppWinTime;

  private View viewTvSecondSourceValue;

  private View viewTvThirdSourceValue;

  private View viewTvAddress;

  private View viewIvTitleBack;

  /**
   * Convenience entry for activities: binds against the whole window, so every id below must be
   * present somewhere in the activity's current content.
   */
  @UiThread
  public B2bOpportunityCreateEditActivity_ViewBinding(B2bOpportunityCreateEditActivity target) {
    // getDecorView() is only meaningful once the activity has set its content, so this should run
    // after setContentView, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root, which lets the same lookups work on any view that contains the
   * layout. Views are found in the order written, and a missing or mistyped id throws partway
   * through, leaving the fields bound so far assigned and no binding returned.
   */
  @UiThread
  public B2bOpportunityCreateEditActivity_ViewBinding(final B2bOpportunityCreateEditActivity target,
      View source) {
    // Stored before any lookup so the anonymous listeners below, which capture the final parameter
    // rather than this field, are not affected when unbind later clears it.
    this.target = target;

    // Reused scratch variable: each clickable view is looked up once into it, then cast for the
    // activity field, saved for unbind, and given its listener.
    View view;
    // Plain display views go through findRequiredViewAsType, which finds and casts in one step.
    // The quoted description only feeds the error message raised when the id is missing or the
    // view has another type.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // Clickable views are fetched untyped first because the same instance is needed three ways:
    // cast into the activity field, kept in viewIvTitleRightDot, and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot' and method 'onClick'");
    // castView checks the found view against ImageView and reports the id and field name on
    // mismatch instead of failing later with a bare ClassCastException.
    target.mIvTitleRightDot = Utils.castView(view, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    viewIvTitleRightDot = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while a previous one is
    // still being handled, so fast double taps on, for example, save do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here calls the same target.onClick, so the activity must branch on the
        // passed view's id. Adding a clickable id to the layout does nothing unless it is also
        // bound here and handled there.
        target.onClick(v);
      }
    });
    // Both save views, tv_titleSave and tv_titleSave2, are bound and listened to independently;
    // which one is shown is left to the activity.
    view = Utils.findRequiredView(source, R.id.tv_titleSave, "field 'mTvTitleSave' and method 'onClick'");
    target.mTvTitleSave = Utils.castView(view, R.id.tv_titleSave, "field 'mTvTitleSave'", TextView.class);
    viewTvTitleSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTvTitleSave2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here the bindings interleave plain fields with clickable ones in layout order; only
    // views assigned through the shared view variable get a listener.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mEtOppName = Utils.findRequiredViewAsType(source, R.id.et_oppName, "field 'mEtOppName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_progressState, "field 'mTvProgressState' and method 'onClick'");
    target.mTvProgressState = Utils.castView(view, R.id.tv_progressState, "field 'mTvProgressState'", TextView.class);
    viewTvProgressState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_receiveState, "field 'mTvReceiveState' and method 'onClick'");
    target.mTvReceiveState = Utils.castView(view, R.id.tv_receiveState, "field 'mTvReceiveState'", TextView.class);
    viewTvReceiveState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openProductLayout, "field 'mIvOpenProductLayout' and method 'onClick'");
    target.mIvOpenProductLayout = Utils.castView(view, R.id.iv_openProductLayout, "field 'mIvOpenProductLayout'", ImageView.class);
    viewIvOpenProductLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three RecyclerViews, for products, contacts and collaborators, are only located here;
    // adapters and layout managers are up to the activity.
    target.mRclDataProduct = Utils.findRequiredViewAsType(source, R.id.rcl_dataProduct, "field 'mRclDataProduct'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_openContact, "field 'mIvOpenContact' and method 'onClick'");
    target.mIvOpenContact = Utils.castView(view, R.id.iv_openContact, "field 'mIvOpenContact'", ImageView.class);
    viewIvOpenContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRclDataContact = Utils.findRequiredViewAsType(source, R.id.rcl_dataContact, "field 'mRclDataContact'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_openCollaboratorLayout, "field 'mIvOpenCollaboratorLayout' and method 'onClick'");
    target.mIvOpenCollaboratorLayout = Utils.castView(view, R.id.iv_openCollaboratorLayout, "field 'mIvOpenCollaboratorLayout'", ImageView.class);
    viewIvOpenCollaboratorLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRclDataCollaborator = Utils.findRequiredViewAsType(source, R.id.rcl_dataCollaborator, "field 'mRclDataCollaborator'", RecyclerView.class);
    // The introduction EditText is bound without a listener, unlike its delete icon bound further
    // down, so typing is observed only by whatever the activity attaches itself.
    target.mEtOpportunityIntroduction = Utils.findRequiredViewAsType(source, R.id.et_opportunityIntroduction, "field 'mEtOpportunityIntroduction'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_oppWinTime, "field 'mTvOppWinTime' and method 'onClick'");
    target.mTvOppWinTime = Utils.castView(view, R.id.tv_oppWinTime, "field 'mTvOppWinTime'", TextView.class);
    viewTvOppWinTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opportunitySource, "field 'mTvOpportunitySource' and method 'onClick'");
    target.mTvOpportunitySource = Utils.castView(view, R.id.tv_opportunitySource, "field 'mTvOpportunitySource'", TextView.class);
    viewTvOpportunitySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delOppName, "field 'mIvDelOppName' and method 'onClick'");
    target.mIvDelOppName = Utils.castView(view, R.id.iv_delOppName, "field 'mIvDelOppName'", ImageView.class);
    viewIvDelOppName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delProgressState, "field 'mIvDelProgressState' and method 'onClick'");
    target.mIvDelProgressState = Utils.castView(view, R.id.iv_delProgressState, "field 'mIvDelProgressState'", ImageView.class);
    viewIvDelProgressState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delReceiveState, "field 'mIvDelReceiveState' and method 'onClick'");
    target.mIvDelReceiveState = Utils.castView(view, R.id.iv_delReceiveState, "field 'mIvDelReceiveState'", ImageView.class);
    viewIvDelReceiveState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addProduct, "field 'mTvAddProduct' and method 'onClick'");
    target.mTvAddProduct = Utils.castView(view, R.id.tv_addProduct, "field 'mTvAddProduct'", TextView.class);
    viewTvAddProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addContact, "field 'mTvAddContact' and method 'onClick'");
    target.mTvAddContact = Utils.castView(view, R.id.tv_addContact, "field 'mTvAddContact'", TextView.class);
    viewTvAddContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addCollaborator, "field 'mTvAddCollaborator' and method 'onClick'");
    target.mTvAddCollaborator = Utils.castView(view, R.id.tv_addCollaborator, "field 'mTvAddCollaborator'", TextView.class);
    viewTvAddCollaborator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delOpportunityIntroduction, "field 'mIvDelOpportunityIntroduction' and method 'onClick'");
    target.mIvDelOpportunityIntroduction = Utils.castView(view, R.id.iv_delOpportunityIntroduction, "field 'mIvDelOpportunityIntroduction'", ImageView.class);
    viewIvDelOpportunityIntroduction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The introduction container is bound as a LinearLayout, so changing its tag in the layout to
    // another ViewGroup type would make this cast throw.
    target.mLlOpportunityIntroduction = Utils.findRequiredViewAsType(source, R.id.ll_opportunityIntroduction, "field 'mLlOpportunityIntroduction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delOpportunitySource, "field 'mIvDelOpportunitySource' and method 'onClick'");
    target.mIvDelOpportunitySource = Utils.castView(view, R.id.iv_delOpportunitySource, "field 'mIvDelOpportunitySource'", ImageView.class);
    viewIvDelOpportunitySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delOppWinTime, "field 'mIvDelOppWinTime' and method 'onClick'");
    target.mIvDelOppWinTime = Utils.castView(view, R.id.iv_delOppWinTime, "field 'mIvDelOppWinTime'", ImageView.class);
    viewIvDelOppWinTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These state icons are bound as fields only; taps on them fire no onClick unless the activity
    // adds listeners.
    target.mIvProgressState = Utils.findRequiredViewAsType(source, R.id.iv_progressState, "field 'mIvProgressState'", ImageView.class);
    target.mIvReceiveState = Utils.findRequiredViewAsType(source, R.id.iv_receiveState, "field 'mIvReceiveState'", ImageView.class);
    target.mIvOpportunitySource = Utils.findRequiredViewAsType(source, R.id.iv_opportunitySource, "field 'mIvOpportunitySource'", ImageView.class);
    target.mIvOppWinTime = Utils.findRequiredViewAsType(source, R.id.iv_oppWinTime, "field 'mIvOppWinTime'", ImageView.class);
    // Bound as a bare View with no cast, so any view type with this id is accepted.
    target.mLineReceiveState = Utils.findRequiredView(source, R.id.line_receiveState, "field 'mLineReceiveState'");
    target.mLlReceiveState = Utils.findRequiredViewAsType(source, R.id.ll_receiveState, "field 'mLlReceiveState'", LinearLayout.class);
    target.mLlOppWinTime = Utils.findRequiredViewAsType(source, R.id.ll_oppWinTime, "field 'mLlOppWinTime'", LinearLayout.class);
    // The second and third source rows each get a container, a name label, a clickable value and
    // an arrow icon; only the value views forward clicks.
    target.mLlSecondSource = Utils.findRequiredViewAsType(source, R.id.ll_second_source, "field 'mLlSecondSource'", LinearLayout.class);
    target.mTvSecondSourceName = Utils.findRequiredViewAsType(source, R.id.tv_second_source_name, "field 'mTvSecondSourceName'", TextView.class);
    // Tapping the second-source value reaches the same onClick as the first-level
    // tv_opportunitySource, distinguished only by id.
    view = Utils.findRequiredView(source, R.id.tv_second_source_value, "field 'mTvSecondSourceValue' and method 'onClick'");
    target.mTvSecondSourceValue = Utils.castView(view, R.id.tv_second_source_value, "field 'mTvSecondSourceValue'", TextView.class);
    viewTvSecondSourceValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSecondSourceArrow = Utils.findRequiredViewAsType(source, R.id.iv_second_source_arrow, "field 'mIvSecondSourceArrow'", ImageView.class);
    target.mLlThirdSource = Utils.findRequiredViewAsType(source, R.id.ll_third_source, "field 'mLlThirdSource'", LinearLayout.class);
    target.mTvThirdSourceName = Utils.findRequiredViewAsType(source, R.id.tv_third_source_name, "field 'mTvThirdSourceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_third_source_value, "field 'mTvThirdSourceValue' and method 'onClick'");
    target.mTvThirdSourceValue = Utils.castView(view, R.id.tv_third_source_value, "field 'mTvThirdSourceValue'", TextView.class);
    viewTvThirdSourceValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvThirdSourceArrow = Utils.findRequiredViewAsType(source, R.id.iv_third_source_arrow, "field 'mIvThirdSourceArrow'", ImageView.class);
    target.mLlSource = Utils.findRequiredViewAsType(source, R.id.ll_source, "field 'mLlSource'", LinearLayout.class);
    // The custom field container is only located here; its children are not bound by this class,
    // so any listeners inside it must come from elsewhere.
    target.mLlCustomFieldList = Utils.findRequiredViewAsType(source, R.id.ll_custom_field_list, "field 'mLlCustomFieldList'", LinearLayout.class);
    // The address text is clickable while iv_address next to it is bound as a field only.
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'mTvAddress' and method 'onClick'");
    target.mTvAddress = Utils.castView(view, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    viewTvAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'mIvAddress'", ImageView.class);
    // iv_titleBack has no field on the activity, so viewIvTitleBack is the only reference this
    // binding keeps for it; the description mentions just the method for the error message.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewIvTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the bindings; must be called at most once, and callers overriding it must call super
   * as the annotation requires, or the listener cleanup below is skipped.
   */
  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityCreateEditActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing, which
    // surfaces double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop so the binding counts as released even if something below
    // throws.
    this.target = null;

    // Nulling the activity's fields lets the view tree be collected while the activity object
    // lives on, and any later use of a field fails fast with a NullPointerException.
    target.mTvTitleName = null;
    target.mIvTitleRightDot = null;
    target.mTvTitleSave = null;
    target.mTvTitleSave2 = null;
    target.mTitleLayout = null;
    target.mEtOppName = null;
    target.mTvProgressState = null;
    target.mTvReceiveState = null;
    target.mIvOpenProductLayout = null;
    target.mRclDataProduct = null;
    target.mIvOpenContact = null;
    target.mRclDataContact = null;
    target.mIvOpenCollaboratorLayout = null;
    target.mRclDataCollaborator = null;
    target.mEtOpportunityIntroduction = null;
    target.mTvOppWinTime = null;
    target.mTvOpportunitySource = null;
    target.mIvDelOppName = null;
    target.mIvDelProgressState = null;
    target.mIvDelReceiveState = null;
    target.mTvAddProduct = null;
    target.mTvAddContact = null;
    target.mTvAddCollaborator = null;
    target.mIvDelOpportunityIntroduction = null;
    target.mLlOpportunityIntroduction = null;
    target.mIvDelOpportunitySource = null;
    target.mIvDelOppWinTime = null;
    target.mIvProgressState = null;
    target.mIvReceiveState = null;
    target.mIvOpportunitySource = null;
    target.mIvOppWinTime = null;
    target.mLineReceiveState = null;
    target.mLlReceiveState = null;
    target.mLlOppWinTime = null;
    target.mLlSecondSource = null;
    target.mTvSecondSourceName = null;
    target.mTvSecondSourceValue = null;
    target.mIvSecondSourceArrow = null;
    target.mLlThirdSource = null;
    target.mTvThirdSourceName = null;
    target.mTvThirdSourceValue = null;
    target.mIvThirdSourceArrow = null;
    target.mLlSource = null;
    target.mLlCustomFieldList = null;
    target.mTvAddress = null;
    target.mIvAddress = null;

    // Each listener is an anonymous class holding the activity, so removing it from the view
    // breaks the view-to-activity link. The view* references are then dropped so this binding
    // holds nothing either.
    viewIvTitleRightDot.setOnClickListener(null);
    viewIvTitleRightDot = null;
    viewTvTitleSave.setOnClickListener(null);
    viewTvTitleSave = null;
    viewTvTitleSave2.setOnClickListener(null);
    viewTvTitleSave2 = null;
    viewTvProgressState.setOnClickListener(null);
    viewTvProgressState = null;
    viewTvReceiveState.setOnClickListener(null);
    viewTvReceiveState = null;
    viewIvOpenProductLayout.setOnClickListener(null);
    viewIvOpenProductLayout = null;
    viewIvOpenContact.setOnClickListener(null);
    viewIvOpenContact = null;
    viewIvOpenCollaboratorLayout.setOnClickListener(null);
    viewIvOpenCollaboratorLayout = null;
    viewTvOppWinTime.setOnClickListener(null);
    viewTvOppWinTime = null;
    viewTvOpportunitySource.setOnClickListener(null);
    viewTvOpportunitySource = null;
    viewIvDelOppName.setOnClickListener(null);
    viewIvDelOppName = null;
    viewIvDelProgressState.setOnClickListener(null);
    viewIvDelProgressState = null;
    viewIvDelReceiveState.setOnClickListener(null);
    viewIvDelReceiveState = null;
    viewTvAddProduct.setOnClickListener(null);
    viewTvAddProduct = null;
    viewTvAddContact.setOnClickListener(null);
    viewTvAddContact = null;
    viewTvAddCollaborator.setOnClickListener(null);
    viewTvAddCollaborator = null;
    viewIvDelOpportunityIntroduction.setOnClickListener(null);
    viewIvDelOpportunityIntroduction = null;
    viewIvDelOpportunitySource.setOnClickListener(null);
    viewIvDelOpportunitySource = null;
    viewIvDelOppWinTime.setOnClickListener(null);
    viewIvDelOppWinTime = null;
    viewTvSecondSourceValue.setOnClickListener(null);
    viewTvSecondSourceValue = null;
    viewTvThirdSourceValue.setOnClickListener(null);
    viewTvThirdSourceValue = null;
    viewTvAddress.setOnClickListener(null);
    viewTvAddress = null;
    // The back arrow is cleared here like the others even though the activity never had a field
    // for it.
    viewIvTitleBack.setOnClickListener(null);
    viewIvTitleBack = null;
  }
}
