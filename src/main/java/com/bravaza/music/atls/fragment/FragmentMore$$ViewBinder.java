/*
 * Connects FragmentMore's layout to the fragment. bind looks up each required view in the inflated
 * source and stores it in the matching package-visible field. It also attaches a debounced click
 * listener that forwards to the fragment's single onClick, which dispatches on the view id. unbind
 * is the counterpart and clears only the stored fields. The fragment calls bind from onCreateView
 * after inflating, and unbind from onDestroyView, so the fields are non-null only between those
 * two calls.
 */
package com.bravaza.music.atls.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bravaza.music.atls.view.togglebutton.ToggleButton;
import com.kdxf.app.ring.R;

/**
 * Generic in T so the one binder serves FragmentMore or any subclass of it; the fields it assigns
 * must be visible to this package.
 */
public class FragmentMore$$ViewBinder<T extends FragmentMore> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception carrying this description when the id is absent
    // from the layout, so every row listed here must exist in fragment_more.
    view = finder.findRequiredView(source, R.id.ll_suggest, "field 'llSuggest' and method 'onClick'");
    target.llSuggest = finder.castView(view, R.id.ll_suggest, "field 'llSuggest'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap opens one screen or dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_guide, "field 'llSettingGuide' and method 'onClick'");
    target.llSettingGuide = finder.castView(view, R.id.ll_setting_guide, "field 'llSettingGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onClick'");
    target.llAboutUs = finder.castView(view, R.id.ll_about_us, "field 'llAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toggle and the cache-size label get no listener here; the fragment wires the toggle
    // itself in initView.
    view = finder.findRequiredView(source, R.id.btn_setting_continue_playing, "field 'btnSettingContinuePlaying'");
    target.btnSettingContinuePlaying = finder.castView(view, R.id.btn_setting_continue_playing, "field 'btnSettingContinuePlaying'");
    view = finder.findRequiredView(source, R.id.ll_cache_clear, "field 'llCacheClear' and method 'onClick'");
    target.llCacheClear = finder.castView(view, R.id.ll_cache_clear, "field 'llCacheClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_operator, "field 'llSettingOperator' and method 'onClick'");
    target.llSettingOperator = finder.castView(view, R.id.ll_setting_operator, "field 'llSettingOperator'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_cacelRingbackMonth, "field 'llSettingCacelRingbackMonth' and method 'onClick'");
    target.llSettingCacelRingbackMonth = finder.castView(view, R.id.ll_setting_cacelRingbackMonth, "field 'llSettingCacelRingbackMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_protol, "field 'llProtol' and method 'onClick'");
    target.llProtol = finder.castView(view, R.id.ll_protol, "field 'llProtol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tv_cache_size'");
    target.tv_cache_size = finder.castView(view, R.id.tv_cache_size, "field 'tv_cache_size'");
    // These two rows are bound for clicks only and have no field, so unbind has nothing of them to
    // clear.
    view = finder.findRequiredView(source, R.id.ll_migiyinyue, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_migujia, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the nine fields bind assigned. Click listeners stay on the views, which is why
   * background callbacks in the fragment check isInitView before touching a field.
   */
  @Override public void unbind(T target) {
    target.llSuggest = null;
    target.llSettingGuide = null;
    target.llAboutUs = null;
    target.btnSettingContinuePlaying = null;
    target.llCacheClear = null;
    target.llSettingOperator = null;
    target.llSettingCacelRingbackMonth = null;
    target.llProtol = null;
    target.tv_cache_size = null;
  }
}
