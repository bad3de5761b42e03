/*
 * Keeps the views of an audio-processing settings screen in step with an AudioProcessViewModel, in
 * both directions. setApm registers the model, and its property notifications land in onChangeApm,
 * which sets one bit per property in mDirtyFlags. executeBindings later takes and clears that
 * mask, rereads only the flagged getters, and writes checked states, texts, visibilities and
 * enabled states to the views cached from mapBindings. User edits flow back through inverse
 * listeners, attached on the pass after invalidateAll, that call the model's setters, while two
 * click holders forward the start and speaker taps. After its initializer, every access to
 * mDirtyFlags is synchronized on this binding.
 */
package com.galnovik.fivesmart.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each bound view is held in a final field named after its index in the array that mapBindings
 * returns. Index 0 is the root ScrollView, which the base class keeps as scrollView, and indices 1
 * to 45 fill the fields below.
 */
public class ActivityAudioProcessBindingImpl extends ActivityAudioProcessBinding  {

    /**
     * Null tells mapBindings that the layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null means no extra views are collected by id, so every entry of the bindings array comes
     * from the views marked for binding in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.CheckBox mboundView1;
    @NonNull
    private final android.widget.CheckBox mboundView10;
    /**
     * Only its visibility is bound. It is shown when PC echo cancellation is on without delay
     * agnostic, or when mobile echo cancellation is on.
     */
    @NonNull
    private final android.widget.TableRow mboundView11;
    @NonNull
    private final android.widget.EditText mboundView12;
    /**
     * Gone while aecNone is true and visible otherwise.
     */
    @NonNull
    private final android.widget.TableRow mboundView13;
    /**
     * Shown only while aecPC is true. Its buttons mboundView15 to 17 carry aecPCMode0 to
     * aecPCMode2.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView14;
    @NonNull
    private final android.widget.RadioButton mboundView15;
    @NonNull
    private final android.widget.RadioButton mboundView16;
    @NonNull
    private final android.widget.RadioButton mboundView17;
    /**
     * Shown only while aecMobile is true. Its buttons mboundView19 to 23 carry aecMobileMode0 to
     * aecMobileMode4.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView18;
    @NonNull
    private final android.widget.RadioButton mboundView19;
    @NonNull
    private final android.widget.CheckBox mboundView2;
    @NonNull
    private final android.widget.RadioButton mboundView20;
    @NonNull
    private final android.widget.RadioButton mboundView21;
    @NonNull
    private final android.widget.RadioButton mboundView22;
    @NonNull
    private final android.widget.RadioButton mboundView23;
    @NonNull
    private final android.widget.CheckBox mboundView24;
    @NonNull
    private final android.widget.CheckBox mboundView25;
    @NonNull
    private final android.widget.TableRow mboundView26;
    @NonNull
    private final android.widget.RadioButton mboundView27;
    @NonNull
    private final android.widget.RadioButton mboundView28;
    @NonNull
    private final android.widget.RadioButton mboundView29;
    @NonNull
    private final android.widget.CheckBox mboundView3;
    @NonNull
    private final android.widget.RadioButton mboundView30;
    @NonNull
    private final android.widget.CheckBox mboundView31;
    @NonNull
    private final android.widget.CheckBox mboundView32;
    @NonNull
    private final android.widget.TableRow mboundView33;
    @NonNull
    private final android.widget.RadioButton mboundView34;
    @NonNull
    private final android.widget.RadioButton mboundView35;
    @NonNull
    private final android.widget.RadioButton mboundView36;
    @NonNull
    private final android.widget.TableRow mboundView37;
    @NonNull
    private final android.widget.EditText mboundView38;
    @NonNull
    private final android.widget.TableRow mboundView39;
    @NonNull
    private final android.widget.RadioButton mboundView4;
    @NonNull
    private final android.widget.EditText mboundView40;
    @NonNull
    private final android.widget.CheckBox mboundView41;
    /**
     * The speaker check box is bound three ways: its checked state follows speakerOn, a toggle
     * writes back through setSpeakerOn, and its click listener calls onSpeaker.
     */
    @NonNull
    private final android.widget.CheckBox mboundView42;
    @NonNull
    private final android.widget.EditText mboundView43;
    @NonNull
    private final android.widget.EditText mboundView44;
    /**
     * The start button. Its text reads "Stop" while start is true and "Start" otherwise, and a tap
     * calls onStart on the model.
     */
    @NonNull
    private final android.widget.Button mboundView45;
    @NonNull
    private final android.widget.RadioButton mboundView5;
    @NonNull
    private final android.widget.RadioButton mboundView6;
    /**
     * Shown only while aecPC is true, using the same visibility value as mboundView14.
     */
    @NonNull
    private final android.widget.TableRow mboundView7;
    @NonNull
    private final android.widget.CheckBox mboundView8;
    @NonNull
    private final android.widget.CheckBox mboundView9;
    // variables
    @Nullable
    private OnClickListenerImpl mApmOnStartAndroidViewViewOnClickListener;
    /**
     * Both click holders are created the first time a non-null model is bound and are then reused.
     * Later passes only change the model they point to, so rebinding a new model keeps the same
     * listener objects on the views.
     */
    @Nullable
    private OnClickListenerImpl1 mApmOnSpeakerAndroidViewViewOnClickListener;
    /**
     * Bit 0 stands for the whole model, and bits 1 to 36 stand for single properties as assigned
     * in onChangeApm. Bit 37 (0x2000000000) is set only by invalidateAll and drives the one-time
     * listener setup. The starting value of -1 marks everything dirty, but the constructor
     * replaces it with invalidateAll's value before any pass runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point used when inflating. mapBindings walks the root and returns an array of 46
     * views, indices 0 to 45, which the private constructor casts into fields.
     */
    public ActivityAudioProcessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * The casts require the layout to place views of exactly these types at these indices. If a
     * view moves to another index, the matching cast here throws ClassCastException.
     */
    private ActivityAudioProcessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding listens on, matching the single
        // model registered at slot 0 in setApm.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[0]
            );
        this.mboundView1 = (android.widget.CheckBox) bindings[1];
        // Clearing the tag removes the marker that mapBindings matched to find this view, leaving
        // the view untagged. Each view below gets the same treatment.
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.CheckBox) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TableRow) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.EditText) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TableRow) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RadioGroup) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.RadioButton) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.RadioButton) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.RadioButton) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.RadioGroup) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.RadioButton) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.RadioButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.RadioButton) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.RadioButton) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.RadioButton) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.CheckBox) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.CheckBox) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.TableRow) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.RadioButton) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (android.widget.RadioButton) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.RadioButton) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (android.widget.CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.RadioButton) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.CheckBox) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (android.widget.CheckBox) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.TableRow) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.RadioButton) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.RadioButton) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.RadioButton) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (android.widget.TableRow) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (android.widget.EditText) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (android.widget.TableRow) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.RadioButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (android.widget.EditText) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (android.widget.CheckBox) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (android.widget.CheckBox) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (android.widget.EditText) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (android.widget.EditText) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView45 = (android.widget.Button) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView5 = (android.widget.RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.RadioButton) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TableRow) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.CheckBox) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.CheckBox) bindings[9];
        this.mboundView9.setTag(null);
        // The root ScrollView is held by the base class as scrollView, and its marker tag is
        // cleared as well.
        this.scrollView.setTag(null);
        // Stores this binding on the root view so that the binding can be looked up again from the
        // view.
        setRootTag(root);
        // Runs last, after every view field is set. Java runs the initializers of the inverse
        // listener fields declared further down as soon as the super call returns, so those fields
        // are set before this call and the first pass can attach them.
        invalidateAll();
    }

    /**
     * Forces a full rebind. The value holds bit 37 alone, but every mask in executeBindings
     * includes bit 37. As a result, the next pass rereads every getter, reapplies every view
     * value, and attaches the listeners that depend only on bit 37.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses nothing, because any single-property bits
                // already pending are covered by bit 37.
                mDirtyFlags = 0x2000000000L;
        }
        // The pass is only scheduled here, not run. Until it runs, hasPendingBindings reports
        // true.
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is waiting, including right after construction, since
     * invalidateAll leaves bit 37 set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter for callers that only know variable ids. It accepts the single id 17 and
     * returns false for any other id without touching state.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 is the id this class uses for apm, the same id that setApm passes to
        // notifyPropertyChanged. An object of the wrong type throws ClassCastException at the
        // cast.
        if (17 == variableId) {
            setApm((com.galnovik.fivesmart.modules.audio.AudioProcessViewModel) variable);
        }
        else {
            // Unknown ids leave the binding unchanged and report false so the caller can try
            // elsewhere.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the bound model. Null is accepted: the registration is dropped, every read in
     * executeBindings keeps its default, and the click holders are not attached.
     */
    public void setApm(@Nullable com.galnovik.fivesmart.modules.audio.AudioProcessViewModel Apm) {
        // Moves the change listener at slot 0 onto the new model. Later property notifications
        // from that model then reach onFieldChange with localFieldId 0.
        updateRegistration(0, Apm);
        this.mApm = Apm;
        synchronized(this) {
            // Bit 0 is in every property mask, so a new model makes the next pass reread every
            // getter.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its apm variable changed, then schedules the
        // rebind.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Called by the base class when a registered observable reports a change. Slot 0 is the model,
     * which is the only slot this binding registers.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Returning true makes the base class request a rebind; returning false ignores
                // the event.
                return onChangeApm((com.galnovik.fivesmart.modules.audio.AudioProcessViewModel) object, fieldId);
        }
        // No other slot is registered by this binding, so events for any other slot are ignored.
        return false;
    }
    // fieldId is the bindable property id; each property gets its own dirty bit
    private boolean onChangeApm(com.galnovik.fivesmart.modules.audio.AudioProcessViewModel Apm, int fieldId) {
        // fieldId 0 is the catch-all id a model sends when all its properties changed. It maps to
        // bit 0 and so refreshes the whole screen.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 24) { // highPassFilter
            synchronized(this) {
                    // Example: the model reports id 24, so bit 0x2 is set. In executeBindings only
                    // masks that include 0x2 match, here 0x2000000003, so getHighPassFilter is
                    // reread and mboundView1 is rechecked while the other views stay untouched.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 33) { // start
            synchronized(this) {
                    // The start bit belongs to mask 0x2000000005. That mask recomputes notStarted,
                    // the enabled state of most controls, and the button text in one step.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 32) { // speechIntelligibilityEnhance
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 18) { // beamForming
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) { // aecPC
            synchronized(this) {
                    // The aecPC bit 0x20 is in two masks. The first, 0x2000000261, is shared with
                    // aecMobile and delayAgnostic for the mboundView11 visibility. The second,
                    // 0x2000000021, covers mboundView4, 7 and 14.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 2) { // aecMobile
            synchronized(this) {
                    // The aecMobile bit 0x40 also sits in 0x2000000261, so toggling mobile echo
                    // cancellation recomputes mboundView11 as well as mboundView5 and 18.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 8) { // aecNone
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 1) { // aecExtendFilter
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 21) { // delayAgnostic
            synchronized(this) {
                    // The delayAgnostic bit 0x200 matches both its own check box mask and
                    // 0x2000000261. This is because the mboundView11 row hides when delay agnostic
                    // is on with PC echo cancellation and mobile off.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 25) { // nextGenerationAEC
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 19) { // bufferDelay
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 10) { // aecPCMode0
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 11) { // aecPCMode1
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 12) { // aecPCMode2
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 3) { // aecMobileMode0
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 4) { // aecMobileMode1
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 5) { // aecMobileMode2
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 6) { // aecMobileMode3
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 7) { // aecMobileMode4
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 26) { // ns
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 23) { // experimentalNS
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 27) { // nsMode0
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 28) { // nsMode1
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 29) { // nsMode2
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 30) { // nsMode3
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 13) { // agc
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 22) { // experimentalAGC
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 14) { // agcMode0
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 15) { // agcMode1
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == 16) { // agcMode2
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == 36) { // targetLevel
            synchronized(this) {
                    // Property ids are not in bit order: id 36 maps to bit 31. To add a property,
                    // pick a free bit and add it to every mask that uses the new value.
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == 20) { // compressionGain
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == 37) { // vad
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == 31) { // speakerOn
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        else if (fieldId == 35) { // syncQueueGetTimeout
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        else if (fieldId == 34) { // syncQueueBufferCount
            synchronized(this) {
                    // Bit 36 is the last property bit. Bit 37 is kept for invalidateAll, and
                    // higher bits are used only inside executeBindings as local branch markers.
                    // That is why 38 stored bits fit the 0x3fffffffff check.
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        // Unknown property ids return false, so the base class schedules no rebind for them.
        return false;
    }

    /**
     * Runs one rebind pass in three phases: it reads the model into locals for each matching mask,
     * derives the combined mboundView11 visibility, and then writes to the views. Each write block
     * uses the same mask as the block that computed its value, so a view only receives values
     * computed in this pass.
     */
    @Override
    protected void executeBindings() {
        // The local copy also gains branch markers during the pass; these never reach the field.
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the bits and clearing them under the lock means a notification that arrives
            // while views are being written sets fresh bits and requests a new pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mApm is read once for the whole pass, so all values written in this pass come from the
        // same model.
        com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
        // These defaults are what the views get when apm is null: false for checks, null for
        // texts, and visibilities derived from false. With no model, the ns, agc, PC and mobile
        // groups go GONE while mboundView13 stays visible.
        java.lang.String apmTargetLevel = null;
        boolean apmNs = false;
        // 0 equals View.VISIBLE, but this default is replaced inside the same mask block before
        // the visibility is applied.
        int apmNsVisibility = 0;
        OnClickListenerImpl apmOnStart = null;
        OnClickListenerImpl1 apmOnSpeaker = null;
        boolean apmAecNone = false;
        int aecNoneVisibility = 0;
        boolean apmNsMode2 = false;
        boolean apmAecMobileMode3 = false;
        boolean apmAgcMode2 = false;
        boolean apmExperimentalNS = false;
        boolean apmAecPCMode2 = false;
        java.lang.String apmSyncQueueGetTimeout = null;
        boolean apmSpeechIntelligibilityEnhance = false;
        boolean apmBeamForming = false;
        boolean apmSpeakerOn = false;
        java.lang.String apmCompressionGain = null;
        boolean apmAecPC = false;
        int aecPCVisibility = 0;
        boolean apmAecMobileMode0 = false;
        boolean apmAgc = false;
        int apmAgcVisibility = 0;
        boolean apmAecMobileMode4 = false;
        boolean apmNsMode1 = false;
        boolean apmAgcMode1 = false;
        java.lang.String apmSyncQueueBufferCount = null;
        boolean apmAecMobile = false;
        int apmAecMobileVisibility = 0;
        java.lang.String apmBufferDelay = null;
        boolean notStarted = false;
        java.lang.String startButtonText = null;
        boolean apmNsMode0 = false;
        boolean apmAecMobileMode1 = false;
        boolean apmAecPCMode0 = false;
        boolean apmAgcMode0 = false;
        boolean apmHighPassFilter = false;
        boolean apmDelayAgnostic = false;
        boolean apmNextGenerationAEC = false;
        boolean apmExperimentalAGC = false;
        boolean apmNsMode3 = false;
        boolean apmAecMobileMode2 = false;
        boolean apmAecExtendFilter = false;
        boolean apmVad = false;
        boolean apmAecPCMode1 = false;

        // Bits 0 to 37 cover all stored flags. When none is set, no getter runs, and the write
        // blocks below find nothing either, since each of their masks falls inside this range.
        if ((dirtyFlags & 0x3fffffffffL) != 0) {
            // Mask 0x2080000001 combines bit 31 (targetLevel), bit 0 (whole model) and bit 37
            // (invalidateAll). Every read below follows this pattern with its own property bit.
            if ((dirtyFlags & 0x2080000001L) != 0) {
                // With a null model the read is skipped and the local keeps its default.
                if (apm != null) {
                    // read apm.targetLevel
                    apmTargetLevel = apm.getTargetLevel();
                }
            }
            if ((dirtyFlags & 0x2000100001L) != 0) {
                if (apm != null) {
                    // read apm.ns
                    apmNs = apm.getNs();
                }
                // These high bits record which branch the following ternary took. They live only
                // in the local copy and are never stored back into mDirtyFlags.
                if (apmNs) {
                        dirtyFlags |= 0x80000000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000000L;
                }
                // VISIBLE shows the sub-controls; GONE removes them from the layout so the rows
                // below move up.
                apmNsVisibility = ((apmNs) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Click holders are refreshed only when the model itself changed or on a full
            // invalidation. A single property change does not refresh them, because they depend
            // only on which model is bound.
            if ((dirtyFlags & 0x2000000001L) != 0) {
                if (apm != null) {
                    // Each holder is created once and reused. setValue returns null when given
                    // null, but apm is known to be non-null here, so the holder itself is
                    // returned.
                    apmOnStart = ((mApmOnStartAndroidViewViewOnClickListener == null) ? (mApmOnStartAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mApmOnStartAndroidViewViewOnClickListener).setValue(apm);
                    apmOnSpeaker = ((mApmOnSpeakerAndroidViewViewOnClickListener == null) ? (mApmOnSpeakerAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mApmOnSpeakerAndroidViewViewOnClickListener).setValue(apm);
                }
            }
            if ((dirtyFlags & 0x2000000081L) != 0) {
                if (apm != null) {
                    // read apm.aecNone
                    apmAecNone = apm.getAecNone();
                }
                if (!apmAecNone) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
                // The test is inverted: aecNone false gives VISIBLE for mboundView13, and aecNone
                // true gives GONE.
                aecNoneVisibility = ((!apmAecNone) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2001000001L) != 0) {
                if (apm != null) {
                    // read apm.nsMode2
                    apmNsMode2 = apm.getNsMode2();
                }
            }
            if ((dirtyFlags & 0x2000040001L) != 0) {
                if (apm != null) {
                    // read apm.aecMobileMode3
                    apmAecMobileMode3 = apm.getAecMobileMode3();
                }
            }
            if ((dirtyFlags & 0x2040000001L) != 0) {
                if (apm != null) {
                    // read apm.agcMode2
                    apmAgcMode2 = apm.getAgcMode2();
                }
            }
            if ((dirtyFlags & 0x2000200001L) != 0) {
                if (apm != null) {
                    // read apm.experimentalNS
                    apmExperimentalNS = apm.getExperimentalNS();
                }
            }
            if ((dirtyFlags & 0x2000004001L) != 0) {
                if (apm != null) {
                    // read apm.aecPCMode2
                    apmAecPCMode2 = apm.getAecPCMode2();
                }
            }
            // Bit 35 (0x800000000) is syncQueueGetTimeout, whose text goes to mboundView43.
            if ((dirtyFlags & 0x2800000001L) != 0) {
                if (apm != null) {
                    // read apm.syncQueueGetTimeout
                    apmSyncQueueGetTimeout = apm.getSyncQueueGetTimeout();
                }
            }
            if ((dirtyFlags & 0x2000000009L) != 0) {
                if (apm != null) {
                    // read apm.speechIntelligibilityEnhance
                    apmSpeechIntelligibilityEnhance = apm.getSpeechIntelligibilityEnhance();
                }
            }
            if ((dirtyFlags & 0x2000000011L) != 0) {
                if (apm != null) {
                    // read apm.beamForming
                    apmBeamForming = apm.getBeamForming();
                }
            }
            if ((dirtyFlags & 0x2400000001L) != 0) {
                if (apm != null) {
                    // read apm.speakerOn
                    apmSpeakerOn = apm.getSpeakerOn();
                }
            }
            if ((dirtyFlags & 0x2100000001L) != 0) {
                if (apm != null) {
                    // read apm.compressionGain
                    apmCompressionGain = apm.getCompressionGain();
                }
            }
            // This read is shared. The mask adds the aecMobile bit 0x40 and the delayAgnostic bit
            // 0x200 to aecPC's 0x20, because the mboundView11 visibility below needs aecPC
            // whenever any of the three changes.
            if ((dirtyFlags & 0x2000000261L) != 0) {
                if (apm != null) {
                    // read apm.aecPC
                    apmAecPC = apm.getAecPC();
                }
                // The marker 0x200000000000 means aecPC read true. The step after the reads uses
                // it to decide whether delayAgnostic is needed.
                if (apmAecPC) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
                // This mask is narrower than the enclosing one. aecPCVisibility is only needed
                // when aecPC itself, the model, or a full pass is dirty, which matches the write
                // block for mboundView4, 7 and 14.
                if ((dirtyFlags & 0x2000000021L) != 0) {
                    if (apmAecPC) {
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000L;
                    }
                    // Example: aecPC true shows both the PC mode group and its row; false hides
                    // both.
                    aecPCVisibility = ((apmAecPC) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            if ((dirtyFlags & 0x2000008001L) != 0) {
                if (apm != null) {
                    // read apm.aecMobileMode0
                    apmAecMobileMode0 = apm.getAecMobileMode0();
                }
            }
            // The agc visibility drives four views at once: mboundView32, 33, 37 and 39.
            if ((dirtyFlags & 0x2004000001L) != 0) {
                if (apm != null) {
                    // read apm.agc
                    apmAgc = apm.getAgc();
                }
                if (apmAgc) {
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000L;
                }
                apmAgcVisibility = ((apmAgc) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2000080001L) != 0) {
                if (apm != null) {
                    // read apm.aecMobileMode4
                    apmAecMobileMode4 = apm.getAecMobileMode4();
                }
            }
            if ((dirtyFlags & 0x2000800001L) != 0) {
                if (apm != null) {
                    // read apm.nsMode1
                    apmNsMode1 = apm.getNsMode1();
                }
            }
            if ((dirtyFlags & 0x2020000001L) != 0) {
                if (apm != null) {
                    // read apm.agcMode1
                    apmAgcMode1 = apm.getAgcMode1();
                }
            }
            // Bit 36 (0x1000000000) plus bit 37 and bit 0 give 0x3000000001 for
            // syncQueueBufferCount.
            if ((dirtyFlags & 0x3000000001L) != 0) {
                if (apm != null) {
                    // read apm.syncQueueBufferCount
                    apmSyncQueueBufferCount = apm.getSyncQueueBufferCount();
                }
            }
            // aecMobile is read here for its own check box and group. It may be read again below
            // when mboundView11 needs it.
            if ((dirtyFlags & 0x2000000041L) != 0) {
                if (apm != null) {
                    // read apm.aecMobile
                    apmAecMobile = apm.getAecMobile();
                }
                if (apmAecMobile) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
                apmAecMobileVisibility = ((apmAecMobile) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2000000801L) != 0) {
                if (apm != null) {
                    // read apm.bufferDelay
                    apmBufferDelay = apm.getBufferDelay();
                }
            }
            if ((dirtyFlags & 0x2000000005L) != 0) {
                // apmStart is local to this block; only the derived values notStarted and
                // startButtonText outlive it.
                boolean apmStart = false;
                if (apm != null) {
                    // read apm.start
                    apmStart = apm.getStart();
                }
                // Both branch markers are set together because two expressions depend on apmStart.
                if (apmStart) {
                        dirtyFlags |= 0x2000000000000L;
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                        dirtyFlags |= 0x10000000000000L;
                }
                // settings can only be changed while processing is stopped
                notStarted = !apmStart;
                // Example: start true gives notStarted false and the text "Stop". Start false, or
                // no model at all, gives notStarted true and "Start".
                startButtonText = ((apmStart) ? ("Stop") : ("Start"));
            }
            if ((dirtyFlags & 0x2000400001L) != 0) {
                if (apm != null) {
                    // read apm.nsMode0
                    apmNsMode0 = apm.getNsMode0();
                }
            }
            if ((dirtyFlags & 0x2000010001L) != 0) {
                if (apm != null) {
                    // read apm.aecMobileMode1
                    apmAecMobileMode1 = apm.getAecMobileMode1();
                }
            }
            if ((dirtyFlags & 0x2000001001L) != 0) {
                if (apm != null) {
                    // read apm.aecPCMode0
                    apmAecPCMode0 = apm.getAecPCMode0();
                }
            }
            if ((dirtyFlags & 0x2010000001L) != 0) {
                if (apm != null) {
                    // read apm.agcMode0
                    apmAgcMode0 = apm.getAgcMode0();
                }
            }
            // A plain check box follows the usual pattern: its own bit 0x2 plus bit 0 and bit 37.
            if ((dirtyFlags & 0x2000000003L) != 0) {
                if (apm != null) {
                    // read apm.highPassFilter
                    apmHighPassFilter = apm.getHighPassFilter();
                }
            }
            if ((dirtyFlags & 0x2000000201L) != 0) {
                if (apm != null) {
                    // read apm.delayAgnostic
                    apmDelayAgnostic = apm.getDelayAgnostic();
                }
            }
            if ((dirtyFlags & 0x2000000401L) != 0) {
                if (apm != null) {
                    // read apm.nextGenerationAEC
                    apmNextGenerationAEC = apm.getNextGenerationAEC();
                }
            }
            if ((dirtyFlags & 0x2008000001L) != 0) {
                if (apm != null) {
                    // read apm.experimentalAGC
                    apmExperimentalAGC = apm.getExperimentalAGC();
                }
            }
            if ((dirtyFlags & 0x2002000001L) != 0) {
                if (apm != null) {
                    // read apm.nsMode3
                    apmNsMode3 = apm.getNsMode3();
                }
            }
            if ((dirtyFlags & 0x2000020001L) != 0) {
                if (apm != null) {
                    // read apm.aecMobileMode2
                    apmAecMobileMode2 = apm.getAecMobileMode2();
                }
            }
            if ((dirtyFlags & 0x2000000101L) != 0) {
                if (apm != null) {
                    // read apm.aecExtendFilter
                    apmAecExtendFilter = apm.getAecExtendFilter();
                }
            }
            if ((dirtyFlags & 0x2200000001L) != 0) {
                if (apm != null) {
                    // read apm.vad
                    apmVad = apm.getVad();
                }
            }
            if ((dirtyFlags & 0x2000002001L) != 0) {
                if (apm != null) {
                    // read apm.aecPCMode1
                    apmAecPCMode1 = apm.getAecPCMode1();
                }
            }
        }
        // delayAgnosticOff stays false unless the next block runs. That is harmless, because it is
        // only combined with aecPC in an && and the block runs only when aecPC is true.
        boolean delayAgnosticOff = false;
        // The marker is set only when aecPC read true, so delayAgnostic is fetched only in that
        // case, mirroring the short circuit of aecPC && !delayAgnostic.
        if ((dirtyFlags & 0x200000000000L) != 0) {
                if (apm != null) {
                    // read apm.delayAgnostic
                    apmDelayAgnostic = apm.getDelayAgnostic();
                }
                delayAgnosticOff = !apmDelayAgnostic;
        }
        // Example: aecPC true with delayAgnostic false gives true. aecPC true with delayAgnostic
        // true, or aecPC false, gives false.
        boolean aecPCWithoutDelayAgnostic = false;
        if ((dirtyFlags & 0x2000000261L) != 0) {
                aecPCWithoutDelayAgnostic = apmAecPC && delayAgnosticOff;
                // When this is false, the || below needs aecMobile, so the marker 0x10000000000
                // requests that read.
                if (aecPCWithoutDelayAgnostic) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
        }
        // aecMobile is fetched here only on the false branch, mirroring the short circuit of
        // aecPCWithoutDelayAgnostic || aecMobile. On the true branch, the row is shown whatever
        // aecMobile is.
        if ((dirtyFlags & 0x10000000000L) != 0) {
                if (apm != null) {
                    // read apm.aecMobile
                    apmAecMobile = apm.getAecMobile();
                }
                // The branch markers for aecMobile are refreshed to match the value just read,
                // when its own mask matched.
                if ((dirtyFlags & 0x2000000041L) != 0) {
                    if (apmAecMobile) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
        }
        // The default 0 would mean VISIBLE, but the value is assigned under the same mask that
        // later applies it.
        int mboundView11Visibility = 0;
        if ((dirtyFlags & 0x2000000261L) != 0) {
                // shown for PC echo cancelling without delay agnostic, or for mobile echo cancelling
                boolean showMboundView11 = aecPCWithoutDelayAgnostic || apmAecMobile;
                // Example: aecPC false with aecMobile true gives VISIBLE. aecPC true,
                // delayAgnostic true and aecMobile false gives GONE.
                if (showMboundView11) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
                mboundView11Visibility = ((showMboundView11) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The write phase starts here. Each block applies values computed above, only when its
        // mask matches.
        if ((dirtyFlags & 0x2000000003L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, apmHighPassFilter);
        }
        // While processing runs, notStarted is false and the controls listed here are disabled, so
        // the settings they hold cannot be changed until stop. The start button text switches in
        // the same block.
        if ((dirtyFlags & 0x2000000005L) != 0) {
                this.mboundView1.setEnabled(notStarted);
                this.mboundView15.setEnabled(notStarted);
                this.mboundView16.setEnabled(notStarted);
                this.mboundView17.setEnabled(notStarted);
                this.mboundView19.setEnabled(notStarted);
                this.mboundView2.setEnabled(notStarted);
                this.mboundView20.setEnabled(notStarted);
                this.mboundView21.setEnabled(notStarted);
                this.mboundView22.setEnabled(notStarted);
                this.mboundView23.setEnabled(notStarted);
                this.mboundView24.setEnabled(notStarted);
                this.mboundView25.setEnabled(notStarted);
                this.mboundView27.setEnabled(notStarted);
                this.mboundView28.setEnabled(notStarted);
                this.mboundView29.setEnabled(notStarted);
                this.mboundView30.setEnabled(notStarted);
                this.mboundView31.setEnabled(notStarted);
                this.mboundView32.setEnabled(notStarted);
                this.mboundView34.setEnabled(notStarted);
                this.mboundView35.setEnabled(notStarted);
                this.mboundView36.setEnabled(notStarted);
                this.mboundView38.setEnabled(notStarted);
                this.mboundView4.setEnabled(notStarted);
                this.mboundView40.setEnabled(notStarted);
                this.mboundView42.setEnabled(notStarted);
                // The button keeps its enabled state; only its label follows start, so it can
                // always be used to stop.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView45, startButtonText);
                this.mboundView5.setEnabled(notStarted);
                this.mboundView6.setEnabled(notStarted);
        }
        // Listener setup depends on bit 37 alone. It happens on the first pass after construction
        // and after any later invalidateAll, not when the model changes. The listeners read mApm
        // at event time, so they keep working across setApm.
        if ((dirtyFlags & 0x2000000000L) != 0) {
                // The null argument means no plain OnCheckedChangeListener is added. The adapter
                // installs one that calls the inverse listener after every check change, including
                // changes made by setChecked during binding.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView1, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView1androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView10, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView10androidCheckedAttrChanged);
                // Installs a TextWatcher whose text changes call the inverse listener, which
                // copies the text into setBufferDelay. The same wiring is repeated for the other
                // edit fields below.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView12, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView12androidTextAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView15, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView15androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView16, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView16androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView17, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView17androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView19, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView19androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView2androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView20, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView20androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView21, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView21androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView22, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView22androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView23, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView23androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView24, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView24androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView25, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView25androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView27, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView27androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView28, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView28androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView29, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView29androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView30, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView30androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView31, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView31androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView32, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView32androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView34, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView34androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView35, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView35androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView36, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView36androidCheckedAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView38, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView38androidTextAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView4, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView4androidCheckedAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView40, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView40androidTextAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView41, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView41androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView42, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView42androidCheckedAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView43, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView43androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView44, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView44androidTextAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView5, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView5androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView6, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView6androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView8, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView8androidCheckedAttrChanged);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView9, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView9androidCheckedAttrChanged);
        }
        // From here on, writes mirror the reads: a check box or text gets its local value only
        // when the same mask matched earlier.
        if ((dirtyFlags & 0x2000000401L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView10, apmNextGenerationAEC);
        }
        // Applies the visibility derived from aecPC, delayAgnostic and aecMobile.
        if ((dirtyFlags & 0x2000000261L) != 0) {
                this.mboundView11.setVisibility(mboundView11Visibility);
        }
        if ((dirtyFlags & 0x2000000801L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, apmBufferDelay);
        }
        // mboundView13's visibility and the checked state of mboundView6 both come from aecNone.
        if ((dirtyFlags & 0x2000000081L) != 0) {
                this.mboundView13.setVisibility(aecNoneVisibility);
                // The adapter skips setChecked when the box already has that state. This stops a
                // value that came from the user from being pushed back and firing the inverse
                // listener again.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView6, apmAecNone);
        }
        // The same visibility goes to mboundView14 and mboundView7, and mboundView4 shows the
        // aecPC flag itself.
        if ((dirtyFlags & 0x2000000021L) != 0) {
                this.mboundView14.setVisibility(aecPCVisibility);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, apmAecPC);
                this.mboundView7.setVisibility(aecPCVisibility);
        }
        if ((dirtyFlags & 0x2000001001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView15, apmAecPCMode0);
        }
        if ((dirtyFlags & 0x2000002001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView16, apmAecPCMode1);
        }
        if ((dirtyFlags & 0x2000004001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView17, apmAecPCMode2);
        }
        // The mobile mode group mboundView18 is shown with aecMobile, and mboundView5 shows the
        // flag.
        if ((dirtyFlags & 0x2000000041L) != 0) {
                this.mboundView18.setVisibility(apmAecMobileVisibility);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView5, apmAecMobile);
        }
        if ((dirtyFlags & 0x2000008001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView19, apmAecMobileMode0);
        }
        if ((dirtyFlags & 0x2000000009L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, apmSpeechIntelligibilityEnhance);
        }
        if ((dirtyFlags & 0x2000010001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView20, apmAecMobileMode1);
        }
        if ((dirtyFlags & 0x2000020001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView21, apmAecMobileMode2);
        }
        if ((dirtyFlags & 0x2000040001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView22, apmAecMobileMode3);
        }
        if ((dirtyFlags & 0x2000080001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView23, apmAecMobileMode4);
        }
        // ns sets its own box and the visibility of mboundView25 and 26. mboundView25 also gets
        // its checked state from experimentalNS in the next block.
        if ((dirtyFlags & 0x2000100001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView24, apmNs);
                this.mboundView25.setVisibility(apmNsVisibility);
                this.mboundView26.setVisibility(apmNsVisibility);
        }
        if ((dirtyFlags & 0x2000200001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView25, apmExperimentalNS);
        }
        if ((dirtyFlags & 0x2000400001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView27, apmNsMode0);
        }
        if ((dirtyFlags & 0x2000800001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView28, apmNsMode1);
        }
        if ((dirtyFlags & 0x2001000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView29, apmNsMode2);
        }
        if ((dirtyFlags & 0x2000000011L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, apmBeamForming);
        }
        if ((dirtyFlags & 0x2002000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView30, apmNsMode3);
        }
        // agc sets its own box and the visibility of four views. mboundView32 also gets its
        // checked state from experimentalAGC just below.
        if ((dirtyFlags & 0x2004000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView31, apmAgc);
                this.mboundView32.setVisibility(apmAgcVisibility);
                this.mboundView33.setVisibility(apmAgcVisibility);
                this.mboundView37.setVisibility(apmAgcVisibility);
                this.mboundView39.setVisibility(apmAgcVisibility);
        }
        if ((dirtyFlags & 0x2008000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView32, apmExperimentalAGC);
        }
        if ((dirtyFlags & 0x2010000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView34, apmAgcMode0);
        }
        if ((dirtyFlags & 0x2020000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView35, apmAgcMode1);
        }
        if ((dirtyFlags & 0x2040000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView36, apmAgcMode2);
        }
        if ((dirtyFlags & 0x2080000001L) != 0) {
                // The adapter compares with the current text first, so an edit that the model
                // returns unchanged neither rewrites the field nor refires the watcher.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView38, apmTargetLevel);
        }
        if ((dirtyFlags & 0x2100000001L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView40, apmCompressionGain);
        }
        if ((dirtyFlags & 0x2200000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView41, apmVad);
        }
        if ((dirtyFlags & 0x2400000001L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView42, apmSpeakerOn);
        }
        // A null holder, which results from a null model, clears both click listeners.
        if ((dirtyFlags & 0x2000000001L) != 0) {
                // On a tap, a CompoundButton toggles before running its click listener. The
                // checked-change path therefore calls setSpeakerOn first, and this listener calls
                // onSpeaker after it.
                this.mboundView42.setOnClickListener(apmOnSpeaker);
                this.mboundView45.setOnClickListener(apmOnStart);
        }
        // Bit 35 refreshes the timeout text and bit 36 the buffer count text, each with bit 0 and
        // bit 37.
        if ((dirtyFlags & 0x2800000001L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView43, apmSyncQueueGetTimeout);
        }
        if ((dirtyFlags & 0x3000000001L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView44, apmSyncQueueBufferCount);
        }
        if ((dirtyFlags & 0x2000000101L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView8, apmAecExtendFilter);
        }
        if ((dirtyFlags & 0x2000000201L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView9, apmDelayAgnostic);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are sent to. In this class, setValue is called only inside the
         * non-null branch of executeBindings.
         */
        private com.galnovik.fivesmart.modules.audio.AudioProcessViewModel value;
        /**
         * Returns this for a real model and null for null, so the caller can assign the result
         * straight to the view and clear the listener when there is no model.
         */
        public OnClickListenerImpl setValue(com.galnovik.fivesmart.modules.audio.AudioProcessViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the start button tap, with the clicked view, to the model.
            this.value.onStart(arg0); 
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, but forwards to onSpeaker for the speaker
     * check box.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.galnovik.fivesmart.modules.audio.AudioProcessViewModel value;
        public OnClickListenerImpl1 setValue(com.galnovik.fivesmart.modules.audio.AudioProcessViewModel value) {
            this.value = value;
            // A null model yields a null listener, as in OnClickListenerImpl.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Called after the checked-change path has already passed the new state to
            // setSpeakerOn.
            this.value.onSpeaker(arg0); 
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Each inverse listener reads the view's current state and passes it to the matching
            // model setter. This one maps mboundView1 to highPassFilter.
            boolean checked = mboundView1.isChecked();
            // mApm is read at event time rather than captured, so edits go to whichever model is
            // bound now. With no model, the edit is dropped.
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setHighPassFilter(checked);
            }
        }
    };
    /**
     * Maps mboundView10 to nextGenerationAEC, following the same read-then-set pattern.
     */
    private androidx.databinding.InverseBindingListener mboundView10androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView10.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNextGenerationAEC(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView12androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString returns the field's text as a String, which is passed to
            // setBufferDelay without any conversion here.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView12);
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setBufferDelay(text);
            }
        }
    };
    /**
     * The PC mode buttons mboundView15 to 17 each write their own flag, so one choice in the group
     * may send a true to one setter and a false to another.
     */
    private androidx.databinding.InverseBindingListener mboundView15androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView15.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView16androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView16.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView17androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView17.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecPCMode2(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView19androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView19.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView2androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView2.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSpeechIntelligibilityEnhance(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView20androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView20.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView21androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView21.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode2(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView22androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView22.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode3(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView23androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView23.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAecMobileMode4(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView24androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView24.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // Turning ns on or off here reaches the screen again only through the model's
                // notification, which then updates the ns sub-control visibility.
                apm.setNs(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView25androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView25.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setExperimentalNS(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView27androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView27.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView28androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView28.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView29androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView29.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode2(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView3androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView3.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setBeamForming(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView30androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView30.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setNsMode3(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView31androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView31.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // The same applies to agc and its four dependent views.
                apm.setAgc(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView32androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView32.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setExperimentalAGC(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView34androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView34.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode0(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView35androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView35.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode1(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView36androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView36.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setAgcMode2(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView38androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The target level text is passed as typed; the model receives it with no conversion
            // here.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView38);
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setTargetLevel(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView4androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView4.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // aecPC set from here feeds, through the model's notification, the visibility of
                // mboundView7, 11 and 14.
                apm.setAecPC(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView40androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The compression gain text is passed to the model as typed.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView40);
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setCompressionGain(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView41androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView41.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setVad(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView42androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView42.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // Runs on the checked change; the separate click listener on the same box calls
                // onSpeaker right after.
                apm.setSpeakerOn(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView43androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The timeout text is passed to setSyncQueueGetTimeout as typed.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView43);
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSyncQueueGetTimeout(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView44androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The buffer count text is passed to setSyncQueueBufferCount as typed.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView44);
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                apm.setSyncQueueBufferCount(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView5androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView5.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // aecMobile set from here feeds, through the model's notification, the visibility
                // of mboundView11 and 18.
                apm.setAecMobile(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView6androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView6.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // aecNone set from here feeds, through the model's notification, the visibility of
                // mboundView13.
                apm.setAecNone(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView8androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView8.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // Maps mboundView8 to aecExtendFilter.
                apm.setAecExtendFilter(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView9androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = mboundView9.isChecked();
            com.galnovik.fivesmart.modules.audio.AudioProcessViewModel apm = mApm;
            if (apm != null) {
                // delayAgnostic set from here feeds, through the model's notification, the
                // mboundView11 visibility together with aecPC and aecMobile.
                apm.setDelayAgnostic(checked);
            }
        }
    };
}
