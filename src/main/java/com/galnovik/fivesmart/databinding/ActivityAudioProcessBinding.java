/*
 * Abstract data-binding class for the activity_audio_process layout, exposing its ScrollView and a
 * bindable AudioProcessViewModel variable named apm. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, and the overloads without a component argument
 * pass DataBindingUtil's default component. The bind overloads attach a binding to an already
 * inflated view in the same way. setApm is left to a concrete subclass, while getApm returns the
 * protected mApm field as last assigned.
 */
package com.galnovik.fivesmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.audio.AudioProcessViewModel;

public abstract class ActivityAudioProcessBinding extends ViewDataBinding {

  @NonNull
  public final ScrollView scrollView;

  @Bindable
  protected AudioProcessViewModel mApm;

  protected ActivityAudioProcessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
  }

  public abstract void setApm(@Nullable AudioProcessViewModel apm);

  @Nullable
  public AudioProcessViewModel getApm() {
    return mApm;
  }

  @NonNull
  public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a root with attachToRoot false lets the layout take its params from the root without
    // being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAudioProcessBinding>inflateInternal(inflater, R.layout.activity_audio_process, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAudioProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No root and no attach, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<ActivityAudioProcessBinding>inflateInternal(inflater, R.layout.activity_audio_process, null, false, component);
  }

  public static ActivityAudioProcessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAudioProcessBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast because the base bind returns the general binding type for this layout
    // id.
    return (ActivityAudioProcessBinding)bind(component, view, R.layout.activity_audio_process);
  }
}
