/*
 * Lets the user type a line of text, style it and stamp it onto a photo, then returns the saved
 * picture's path to the caller in the "text_path" extra. onCreate picks the photo path (the
 * "image_path" extra, else the last entry of imageArray, else selectedImagepath), loads it with
 * Glide, builds one TextSticker and at once opens the text dialog; the sticker joins the
 * StickerView only when that dialog's done button is pressed. A font gallery, a colour gallery
 * with one- or two-colour mode, a style panel of size, opacity and shadow seek bars, and a
 * normal/bold/italic dialog each update fields shared by the listeners. Each then pushes those
 * fields into textSticker and calls refresh, replace and invalidate so the view redraws. Saving
 * captures layout_main_frame as a bitmap, and isEditChange decides whether back offers to save
 * first or just finishes.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.stickerview.StickerView;
import com.bumptech.glide.Glide;
import com.pelvavex.Object.ColorModel;
import com.pelvavex.Object.FontModel;
import com.pelvavex.adapter.ColorAdapter;
import com.pelvavex.adapter.FontAdapter;
import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvavex.photosuit.sticker.Sticker;
import com.pelvavex.photosuit.sticker.TextSticker;
import com.pelvavex.photosuit.utils.AppLog;
import com.pelvavex.photosuit.utils.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class TextActivity extends LocalBaseActivity {
    LinearLayout allLayout;
    File imageFile;
    private StickerView stickerView;                    // StickerView is use here to display editing objects
    private TextSticker textSticker;                    // TextSticker class which is extends Sticker class
    ImageView img_save, img_font, img_textColor, img_textStyle, img_normal_bold_font;
    private Dialog dialog;
    LinearLayout fontLayout, colorLayout, textStyleLayout, ll_img_font, ll_img_textColor, ll_img_textStyle, ll_img_normal_bold_font;
    /**
     * Colour strings taken from the colorArray resource and passed to Color.parseColor at each
     * use, so they must stay in a form parseColor accepts.
     */
    private String shadowColor, singleColor, multiColor;
    /**
     * Base face loaded from assets with no style; textTypeface is this face combined with
     * currentStyle, so a new font pick changes what the style buttons build on.
     */
    private Typeface fontTypeface;
    private Typeface textTypeface;
    private LinearLayout ll_img_save;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Starting size only; the size seek bar replaces it with 5 plus its progress, and the done
     * button sets the sticker to 20 directly.
     */
    private int textSize = 30;
    /**
     * Shared by both shadow axes: setShadow always receives this value for x and y, so the shadow
     * moves diagonally.
     */
    private int shadowOffset = 0;
    /**
     * Stays 0 here but onCreate sets it to 10 before the sticker's first setShadow, the value a
     * radius seek bar at 50 would give.
     */
    private int shadowRadius = 0;
    private ConstraintLayout layout_main_frame;
    ColorAdapter shadowcolorAdapter, colorAdapter;   // for apply/get shadow color on bottom menu
    Gallery shadowcolorGallery, colorGallery, fontGallery;
    ImageView img_singleColor, img_singleColor_seleted, img_multiColor, img_multiColor_seleted;
    /**
     * Chooses which slot the colour gallery writes: true writes singleColor, false writes
     * multiColor; it becomes false only through the img_multiColor tap while the checkbox is
     * checked.
     */
    private boolean singleColorSelected = true;
    /**
     * Chooses what reaches the sticker: true sends singleColor alone, false sends the
     * singleColor/multiColor pair; it mirrors colorCheckBox.
     */
    private boolean singleColorMode = true;
    FontAdapter fontAdapter;
    ArrayList<FontModel> font_data = new ArrayList<FontModel>();
    ArrayList<ColorModel> color_data =  new ArrayList<ColorModel>();
    private boolean isFirstTime = true;
    private androidx.appcompat.app.AlertDialog materialDialog;
    String textString;
    SeekBar seekBar, textOpacitySeekBar, shadwoXYSeekBar, shadowRadiosSeekBar;
    /**
     * true makes back open the save-changes dialog; the deleted-sticker callback, the dialog's
     * back key and cancel on a first-time dialog set it false so back finishes straight away.
     */
    private boolean isEditChange = true;
    CheckBox colorCheckBox;

    /**
     * Switches between one- and two-colour text. Checking sends both stored colours at once;
     * unchecking returns to singleColor and moves the selection marker back to the first swatch so
     * the gallery edits that colour again.
     */
    View.OnClickListener mOnColorCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (((CheckBox) v).isChecked()) {
                singleColorMode = false;
                textSticker.setTextColors(Color.parseColor(singleColor), Color.parseColor(multiColor));
            } else {
                singleColorMode = true;
                singleColorSelected = true;
                textSticker.setTextColor(Color.parseColor(singleColor));
                if (img_multiColor_seleted.getVisibility() == View.VISIBLE) {
                    img_multiColor_seleted.setVisibility(View.GONE);
                    img_singleColor_seleted.setVisibility(View.VISIBLE);
                }

            }
            textSticker.refresh();
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    };

    /**
     * Makes the tapped font the only selected entry, reloads the adapter so the marker moves, then
     * loads that font file from assets.
     */
    AdapterView.OnItemClickListener mOnFontItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < font_data.size(); i++) {
                font_data.get(i).isSelected = false;
            }
            font_data.get(position).isSelected = true;
            fontAdapter.addAll(font_data);

            // The face is built without currentStyle, so bold or italic is dropped until a style
            // radio or the done button rebuilds textTypeface.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(position).font);
            textSticker.setTypeface(fontTypeface);
            textSticker.refresh();
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    };

    /**
     * Stores the tapped colour in the slot picked by singleColorSelected, then applies one or two
     * colours by singleColorMode. For example, with the multi swatch selected and the checkbox
     * checked, tapping the third colour changes multiColor only and the sticker gets
     * setTextColors(singleColor, thirdColour).
     */
    AdapterView.OnItemClickListener mOnColorItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppLog.log("check", "in textcolor text" + position);
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).isSelected = false;
            }
            color_data.get(position).isSelected = true;
            // The same color_data list is also handed to shadowcolorAdapter, so its isSelected
            // flags are written by both galleries.
            colorAdapter.addAll(color_data);

            if (singleColorSelected) {
                singleColor = colorAdapter.getItem(position).color;
            } else {
                multiColor = colorAdapter.getItem(position).color;
            }
            if (singleColorMode) {
                textSticker.setTextColor(Color.parseColor(singleColor));
            } else {
                textSticker.setTextColors(Color.parseColor(singleColor), Color.parseColor(multiColor));
            }
            textSticker.refresh();
            stickerView.replace(textSticker);
            stickerView.invalidate();

            // Applies the opacity bar's current progress again after the colour change.
            textSticker.setAlpha(textOpacitySeekBar.getProgress());
            try {
                // Tints the two swatch buttons with the stored colours; a parse failure is only
                // logged and the colours already applied stay.
                img_singleColor.setColorFilter(Color.parseColor(singleColor));
                img_multiColor.setColorFilter(Color.parseColor(multiColor));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    };

    /**
     * Sets the shadow colour from the tapped swatch and reapplies the shadow with the current
     * radius and the shared offset.
     */
    AdapterView.OnItemClickListener mOnShadowColorItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).isSelected = false;
            }
            color_data.get(position).isSelected = true;
            shadowcolorAdapter.addAll(color_data);

            shadowColor = shadowcolorAdapter.getItem(position).color;

            textSticker.setShadow(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
            textSticker.refresh();
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    };

    /**
     * One listener for all four seek bars, told apart by view id. Android also calls it for
     * setProgress calls made in code, such as the opacity reset in the text dialog and the radius
     * preset in ApplyTextStyle.
     */
    SeekBar.OnSeekBarChangeListener monSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // Smallest size is 5 at progress 0; progress 25 gives 30.
                    textSize = 5 + progress;
                    textSticker.setTextSize(textSize);
                    // The minimum size is held at 20 on every change, the same value the done
                    // button sets.
                    textSticker.setMinTextSize(20);
                    textSticker.refresh();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;

                case R.id.textOpacitySeekBar:
                    try {
                        textSticker.setAlpha(progress);
                        textSticker.refresh();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;
                case R.id.shadwoXYSeekBar:
                    // Integer division maps progress to offsets in steps of 5: progress 0 gives
                    // -10, 7 gives 1 - 10 = -9, 50 gives 0, 100 gives 10.
                    shadowOffset = (progress / 5) - 10;
                    textSticker.setShadow(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textSticker.refresh();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.shadowRadiosSeekBar:
                    // Progress 50 gives a radius of 10, 49 gives 9.
                    shadowRadius = (progress / 5);
                    textSticker.setShadow(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textSticker.refresh();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Shared by the bottom menu buttons and both swatch buttons. Every click first sets
     * "Common_Counter" to 0, updates the counter and runs the ad helpers, then branches on which
     * view was clicked.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                AppUtils.setIntPref(TextActivity.this.getActivity(), "Common_Counter", 0);
                AppUtils.updateCounter(TextActivity.this.getActivity());
            } catch (Exception e) {
                AppLog.logException(e);
            }

            processAd();
            rotateAd();

            if (v == ll_img_save) {

                setProgress(true);

                // Locks the sticker view before the frame is captured.
                stickerView.setLocked(true);
                Bitmap bitmap = AppUtils.captureView(layout_main_frame);
                // The saved file is named after the current imageArray size, so three earlier
                // images give the name "3".
                String path = AppUtils.saveBitmap(getActivity(), bitmap, String.valueOf(LocalBaseActivity.imageArray.size()));

                Intent intent = new Intent();
                intent.putExtra("text_path", path);

                // The result and finish wait for the ad's dismissal callback, so the caller sees
                // RESULT_OK only after that callback runs.
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else if (v == ll_img_font) {
                ApplyFont();

            } else if (v == ll_img_textColor) {
                ApplyTextColor();
            } else if (v == ll_img_textStyle) {
                ApplyTextStyle();
            } else if (v == ll_img_normal_bold_font) {
                ApplyFontStyle();
            } else if (v == img_singleColor) {
                img_singleColor_seleted.setVisibility((View.VISIBLE));
                img_multiColor_seleted.setVisibility((View.GONE));
                singleColorSelected = true;
            } else if (v == img_multiColor) {
                AppLog.logInfo("22", "22222222--");
                if (colorCheckBox.isChecked()) {
                    img_multiColor_seleted.setVisibility((View.VISIBLE));
                    img_singleColor_seleted.setVisibility((View.GONE));
                    singleColorSelected = false;
                }
            }
        }
    };

    /**
     * Both flags drive the style dialog's radio buttons; the radio handlers never leave both true.
     */
    boolean bold = false;
    boolean italic = false;

    /**
     * Style applied whenever textTypeface is rebuilt from fontTypeface, by the style radios and by
     * the done button.
     */
    private int currentStyle = Typeface.NORMAL;

    /**
     * Only delete and edit are handled. Deleting the single text sticker leaves without the save
     * prompt; the edit icon reopens the text dialog.
     */
    StickerView.OnStickerOperationListener mStickerView = new StickerView.OnStickerOperationListener() {

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            isEditChange = false;
            onBackPressed();
        }

        @Override
        public void onStickerAdded(Sticker sticker) {
        }

        @Override
        public void onStickerEditClick(Sticker sticker) {
            // Reopens with the last confirmed text when there is one; otherwise the dialog opens
            // empty as on first launch.
            if (textString != null && !textString.isEmpty()) {
                openEditTextFonts(stickerView, false, textString);
            } else {
                openEditTextFonts(stickerView, true, "");
            }
        }
    };

    private int textStyle = Typeface.NORMAL;

    /**
     * Closes the colour and style panels, then toggles the font panel and sets its menu button to
     * the selected or unselected colour.
     */
    private void ApplyFont() {
        resetColorLayout();
        resetTextStyleLayout();
        if (fontLayout.getVisibility() == View.VISIBLE) {
            hideView(fontLayout);
            try {
                ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            showView(fontLayout);
            try {
                ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Closes all three panels so the style dialog opens over a clear menu.
     */
    private void ApplyFontStyle() {
        resetFontLayout();
        resetColorLayout();
        resetTextStyleLayout();
        showFontStyleDialog();
    }

    /**
     * Toggles the colour panel after closing the others. On opening, whichever selection marker
     * was already visible stays the visible one, so the swatch being edited does not change.
     */
    private void ApplyTextColor() {
        resetFontLayout();
        resetTextStyleLayout();
        if (colorLayout.getVisibility() == View.VISIBLE) {
            hideView(colorLayout);
            try {
                ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            if (img_multiColor_seleted.getVisibility() == View.VISIBLE) {
                img_singleColor_seleted.setVisibility((View.GONE));
                img_multiColor_seleted.setVisibility((View.VISIBLE));
            } else {
                img_singleColor_seleted.setVisibility((View.VISIBLE));
                img_multiColor_seleted.setVisibility((View.GONE));
            }
            showView(colorLayout);
            try {
                ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Hides the shadow colour gallery in two-colour mode before toggling the style panel.
     */
    private void ApplyTextStyle() {
        resetFontLayout();
        resetColorLayout();
        if (colorCheckBox.isChecked()) {
            shadowcolorGallery.setVisibility(View.GONE);
        } else {
            shadowcolorGallery.setVisibility(View.VISIBLE);
        }
        if (textStyleLayout.getVisibility() == View.VISIBLE) {
            hideView(textStyleLayout);
            try {
                ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            showView(textStyleLayout);
            try {
                ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
            } catch (Exception e) {
                AppLog.logException(e);
            }

            // On opening with a radius bar at 0, moving it to 50 triggers the seek listener, which
            // sets shadowRadius to 50 / 5 = 10 and applies the shadow; the setShadow call below
            // then applies it once more.
            if (shadowRadiosSeekBar.getProgress() == 0) {
                shadowRadiosSeekBar.setProgress(50);
                textSticker.setShadow(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                textSticker.refresh();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        }
    }

    /**
     * Order matters here: galleries and colour strings are filled before the sticker is built
     * because setShadow parses shadowColor, and fontTypeface must be set before the text dialog's
     * done button builds textTypeface from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        imageLoader = ImageLoader.getInstance();
        img_sticker = (ImageView) findViewById(R.id.img_sticker);

        Intent intent = getIntent();

        // getExtras() is used without a null check, so the starting intent must carry extras.
        if (intent.getExtras().containsKey("image_path")) {
            image_path = intent.getExtras().getString("image_path");
        } else {
            AppLog.logInfo(TAG, "onCreate: imagearray size: " + LocalBaseActivity.imageArray.size() + " " + LocalBaseActivity.selectedImagepath);
            if (LocalBaseActivity.imageArray.size() > 0) {
                // With three paths in imageArray this takes index 2, the newest one.
                image_path = imageArray.get(imageArray.size() - 1);
            } else {
                image_path = LocalBaseActivity.selectedImagepath;
            }
        }
        if (image_path.startsWith("file://")) {
            image_path = image_path.replace("file://", "");
        }
        Log.e(TAG, "image_path_000" + image_path);
        // The photo is decoded to a bitmap and shown in img_sticker; the progress indicator is
        // hidden 1000 ms after it arrives and not at all if loading fails.
        Glide.with(this).asBitmap().load(new File(image_path)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                img_sticker.setImageBitmap(resource);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }
        });

        stickerView = (StickerView) this.findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.configDefaultIcons();
        stickerView.setOnStickerOperationListener(mStickerView);

        // Routes touches through hideAllViewTouch, which passes each event on to the sticker view
        // itself.
        stickerView.setOnTouchListener(hideAllViewTouch);
        layout_main_frame = (ConstraintLayout) this.findViewById(R.id.layout_main_frame);

        allLayout = (LinearLayout) this.findViewById(R.id.allLayout);

        img_save = (ImageView) this.findViewById(R.id.img_save);
        ll_img_save = (LinearLayout) this.findViewById(R.id.ll_img_save);

        img_font = (ImageView) this.findViewById(R.id.img_font);
        img_textColor = (ImageView) this.findViewById(R.id.img_textColor);
        img_textStyle = (ImageView) this.findViewById(R.id.img_textStyle);

        fontLayout = (LinearLayout) this.findViewById(R.id.fontLayout);
        colorLayout = (LinearLayout) this.findViewById(R.id.colorLayout);
        textStyleLayout = (LinearLayout) this.findViewById(R.id.textStyleLayout);

        img_normal_bold_font = (ImageView) this.findViewById(R.id.img_normal_bold_font);
        ll_img_font = (LinearLayout) this.findViewById(R.id.ll_img_font);
        ll_img_textColor = (LinearLayout) this.findViewById(R.id.ll_img_textColor);
        ll_img_textStyle = (LinearLayout) this.findViewById(R.id.ll_img_textStyle);
        ll_img_normal_bold_font = (LinearLayout) this.findViewById(R.id.ll_img_normal_bold_font);

        img_singleColor = (ImageView) this.findViewById(R.id.img_singleColor);
        img_singleColor_seleted = (ImageView) this.findViewById(R.id.img_singleColor_seleted);
        img_multiColor = (ImageView) this.findViewById(R.id.img_multiColor);
        img_multiColor_seleted = (ImageView) this.findViewById(R.id.img_multiColor_seleted);

        // The same click listener serves every menu button and both swatch buttons; it tells them
        // apart by comparing the clicked view.
        ll_img_save.setOnClickListener(mOnClickListener);
        ll_img_font.setOnClickListener(mOnClickListener);
        ll_img_textColor.setOnClickListener(mOnClickListener);
        ll_img_textStyle.setOnClickListener(mOnClickListener);
        ll_img_normal_bold_font.setOnClickListener(mOnClickListener);
        img_singleColor.setOnClickListener(mOnClickListener);
        img_multiColor.setOnClickListener(mOnClickListener);

        font_data.clear();
        String[] FontFamily = getResources().getStringArray(R.array.FontFamily);

        for (int i = 0; i < FontFamily.length; i++) {
            FontModel fontModel = new FontModel(FontFamily[i], false);
            font_data.add(fontModel);
            AppLog.logInfo(TAG, "font_style_list:- " + FontFamily[i]);
        }
        // The list is replaced by what prepareFontList returns, and later positions and font paths
        // refer to this list.
        font_data = AppUtils.prepareFontList(font_data);
        color_data.clear();
        String[] colorArray = getResources().getStringArray(R.array.colorArray);

        for (int i = 0; i < colorArray.length; i++) {
            ColorModel colorModel = new ColorModel(colorArray[i], false);
            color_data.add(colorModel);
        }

        fontAdapter = new FontAdapter(getActivity());
        fontGallery = (Gallery) this.findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        if (font_data.size() > 0) {
            // Marks the first font as selected, matching the face loaded from item 0 below.
            font_data.get(0).isSelected = true;
        }

        fontAdapter.addAll(font_data);
        fontGallery.setOnItemClickListener(mOnFontItemClickListener);

        colorAdapter = new ColorAdapter(getActivity());
        colorGallery = (Gallery) this.findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        if (color_data.size() > 0) {
            color_data.get(0).isSelected = true;
        }

        colorAdapter.addAll(color_data);
        colorGallery.setOnItemClickListener(mOnColorItemClickListener);

        // singleColor starts as the first swatch and multiColor as the second, so colorArray needs
        // at least two entries.
        singleColor = colorAdapter.getItem(0).color;
        multiColor = colorAdapter.getItem(1).color;
        try {
            img_singleColor.setColorFilter(Color.parseColor(singleColor));
            img_multiColor.setColorFilter(Color.parseColor(multiColor));
        } catch (Exception e) {
            AppLog.logException(e);
        }

        shadowcolorAdapter = new ColorAdapter(getActivity());
        shadowcolorGallery = (Gallery) this.findViewById(R.id.shadowcolorGallery);
        shadowcolorGallery.setAdapter(shadowcolorAdapter);
        if (color_data.size() > 0) {
            color_data.get(0).isSelected = true;
        }

        shadowcolorAdapter.addAll(color_data);
        shadowcolorGallery.setOnItemClickListener(mOnShadowColorItemClickListener);
        // The shadow starts with the first swatch's colour, also used by the first setShadow
        // below.
        shadowColor = color_data.get(0).color;

        seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        textOpacitySeekBar = (SeekBar) this.findViewById(R.id.textOpacitySeekBar);
        textOpacitySeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);
        shadwoXYSeekBar = (SeekBar) this.findViewById(R.id.shadwoXYSeekBar);
        shadwoXYSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);
        shadowRadiosSeekBar = (SeekBar) this.findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiosSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        colorCheckBox = (CheckBox) this.findViewById(R.id.colorCheckBox);
        colorCheckBox.setOnClickListener(mOnColorCheckBoxClickListener);

        // Add stickerview for text
        shadowRadius = 10;
        // The sticker is set up here but added to the view only by the text dialog's done button.
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText("Write Name on Photo");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setShadow(shadowRadius, shadowOffset, shadowOffset,
                Color.parseColor(shadowColor));
        textSticker.refresh();

        try {
            // Tints the bottom icons with the saved theme colour, default "#212121"; if the stored
            // value cannot be parsed, the error is logged and the icons stay untinted.
            String color = AppUtils.getStringPref(this.getActivity(), "APP_COLOR_THEME", "#212121");
            int color_res = Color.parseColor(color);
            img_save.setColorFilter(color_res, PorterDuff.Mode.MULTIPLY);
            img_normal_bold_font.setColorFilter(color_res, PorterDuff.Mode.MULTIPLY);
            img_textColor.setColorFilter(color_res, PorterDuff.Mode.MULTIPLY);
            img_textStyle.setColorFilter(color_res, PorterDuff.Mode.MULTIPLY);
            img_font.setColorFilter(color_res, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        //Apply font and color after adding sticker
        try {
            // Base face for every later Typeface.create call; if loading fails the error is
            // printed and fontTypeface stays null.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), this.fontAdapter.getItem(0).font);      // Font family for text
            if (singleColorMode) {
                applyColors(singleColor, singleColor);
            } else {
                applyColors(singleColor, multiColor);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppUtils.isAdAllowed(this.getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

        // open text dialog box
        openEditTextFonts(stickerView, true, "");
    }

    public void applyColors(String singleColor, String multiColor) {
    }

    /**
     * Opens a full-screen dialog with the radio matching the current flags, bold before italic
     * before normal. Each radio dismisses the dialog, records its style and rebuilds textTypeface
     * from the current base font.
     */
    private void showFontStyleDialog() {
        try {
            Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
            dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialogspinner.getWindow() != null) {
                dialogspinner.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);

                dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                View view = getLayoutInflater().inflate(R.layout.dialog_text_style, null);

                ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
                RadioButton radio_normal, radio_bold, radio_italic;

                radio_normal = (RadioButton) view.findViewById(R.id.radio_normal);
                radio_bold = (RadioButton) view.findViewById(R.id.radio_bold);
                radio_italic = (RadioButton) view.findViewById(R.id.radio_italic);

                radio_normal.setChecked(false);
                radio_bold.setChecked(false);
                radio_italic.setChecked(false);

                if (bold) {
                    radio_bold.setChecked(true);
                } else if (italic) {
                    radio_italic.setChecked(true);
                } else {
                    radio_normal.setChecked(true);
                }

                dialogspinner.setContentView(view);
                dialogspinner.show();

                iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogspinner != null) {
                            dialogspinner.dismiss();
                        }
                    }
                });
                radio_normal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogspinner.dismiss();
                        bold = false;
                        italic = false;
                        currentStyle = Typeface.NORMAL;
                        textTypeface = Typeface.create(fontTypeface, currentStyle);
                        textSticker.setTypeface(textTypeface);
                        textSticker.refresh();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();

                    }
                });
                radio_bold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogspinner.dismiss();
                        bold = true;
                        italic = false;
                        currentStyle = Typeface.BOLD;
                        textTypeface = Typeface.create(fontTypeface, currentStyle);
                        textSticker.setTypeface(textTypeface);
                        textSticker.refresh();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                });
                radio_italic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogspinner.dismiss();
                        italic = true;
                        bold = false;
                        currentStyle = Typeface.ITALIC;
                        textTypeface = Typeface.create(fontTypeface, currentStyle);
                        textSticker.setTypeface(textTypeface);
                        textSticker.refresh();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                });
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Dismisses only if showing, then cancels and drops the reference so repeated calls do
     * nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Same pattern for the dialog field, called before a new text dialog is built.
     */
    private void dismissAlertDialog2() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageLoader imageLoader;
    private ImageView img_sticker;
    private String image_path;

    /**
     * Builds a full-screen, non-cancelable text dialog with the keyboard shown. firstTime gives a
     * hint and makes cancel leave the activity; otherwise the given text is filled in with the
     * cursor at its end. Back on key-up always leaves without the save prompt.
     */
    private void openEditTextFonts(final StickerView stickerView, final boolean firstTime, final String text) {
        dismissAlertDialog2();
        try {
            final Dialog dialog = new Dialog(stickerView.getContext(), R.style.MyAlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_text_dialog);
            // Get Current Window Interface and Overwrite Default Params
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Assign LayoutParams to Current Window
            dialog.getWindow().setAttributes(wmlp);
            dialog.setCancelable(false);
            final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
            final ImageView done = (ImageView) dialog.findViewById(R.id.done);
            final EditText editText = (EditText) dialog.findViewById(R.id.text);
            if (firstTime)
                editText.setHint("Start Typing");
            else {
                editText.setText(text);
                editText.setSelection(text.length(), text.length());
            }
            editText.setHintTextColor(Color.WHITE);
            editText.setTextColor(Color.WHITE);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            done.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    try {
                        // Empty input only shows a toast and leaves the dialog open, so no blank
                        // sticker is added.
                        if (!editText.getText().toString().equals("")) {
                            try {
                                textString = editText.getText().toString();
                                textSticker.setText(textString);
                                // Every confirmed text resets size to 20, colour to black, alpha
                                // to 140 and the face to the base font with currentStyle. Earlier
                                // size, colour and opacity choices are dropped.
                                textSticker.setTextSize(20);
                                textSticker.setMinTextSize(20);
                                textSticker.setTextColor(Color.BLACK);
                                textTypeface = Typeface.create(fontTypeface, currentStyle);
                                textSticker.setTypeface(textTypeface);
                                textSticker.setAlpha(140);
                                textSticker.refresh();
                                // Clearing all stickers before adding keeps this one TextSticker
                                // as the only sticker, even after several edits.
                                stickerView.removeAllStickers();
                                stickerView.addSticker(textSticker);
                                stickerView.selectSticker(textSticker);
                                stickerView.setConstrained(true);
                                stickerView.invalidate();

                                // Brings the opacity bar in line with the alpha of 140 set above;
                                // setProgress also runs the seek listener, which applies 140
                                // again.
                                textOpacitySeekBar.setMax(255);
                                textOpacitySeekBar.setProgress(140);
                                stickerView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Cancelling an edit of existing text only closes the dialog; cancelling
                        // the first dialog leaves without the save prompt.
                        if (firstTime) {
                            isEditChange = false;
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                    // Acts only on key-up of back; returning true stops the default handling, and
                    // other keys fall through.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        AppLog.log("Check", "onKey Back listener is working!!!");
                        dialogInterface.dismiss();
                        isEditChange = false;
                        getActivity().onBackPressed();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the colour panel at once, without the fade used by hideView, and resets its menu
     * button colour.
     */
    private void resetColorLayout() {
        colorLayout.setVisibility(View.GONE);
        try {
            ll_img_textColor.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void resetTextStyleLayout() {
        textStyleLayout.setVisibility(View.GONE);
        try {
            ll_img_textStyle.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void resetFontLayout() {
        fontLayout.setVisibility(View.GONE);
        try {
            ll_img_font.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Full-screen dialog with three actions: close only dismisses it; save captures and saves the
     * frame like the save button but sets the result and finishes at once; exit finishes without a
     * result once the ad is dismissed.
     */
    public void ShowSaveChangesDialog() {
        Dialog dialogspinner = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.getTypeface(getActivity()));
            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);

            dialogspinner.setContentView(view);
            dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    dialogspinner.dismiss();
                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    dialogspinner.dismiss();

                    setProgress(true);
                    // Locks the sticker view before capture, as the save button does.
                    stickerView.setLocked(true);

                    Bitmap bitmap = AppUtils.captureView(layout_main_frame);
                    String path = AppUtils.saveBitmap(getActivity(), bitmap, String.valueOf(LocalBaseActivity.imageArray.size()));

                    Intent intent = new Intent();
                    intent.putExtra("text_path", path);
                    setResult(RESULT_OK, intent);
                    getActivity().finish();
                }
            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAd();
                    rotateAd();

                    dialogspinner.dismiss();
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            getActivity().finish();
                        }
                    });
                }
            });
        }
    }

    public void hideAllView(View view) {
        allLayout.setVisibility(View.GONE);
    }

    // hides the bottom menus while the sticker is pressed or dragged, shows them again on release
    View.OnTouchListener hideAllViewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handles only the sticker view's own touches; down and move hide the bottom menu, up
            // shows it, and other actions leave it as it is. Returning true consumes every touch
            // here.
            if (v == stickerView) {
                v.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        hideAllView(v);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        hideAllView(v);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        showAllView(v);
                        break;
                    }
                }

            }
            return true;
        }
    };


    /**
     * Runs the ad helpers, then offers to save while isEditChange is true, otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();

        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showAllView(View view) {
        allLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades alpha to 1 over 100 ms and sets VISIBLE only when the fade ends, so getVisibility
     * reports the old state until then.
     */
    public void showView(final View view) {
        view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fades alpha to 0 over 100 ms, then sets GONE, so a later showView has to fade it back in.
     */
    public void hideView(final View view) {
        view.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the ad view before super.onDestroy; any error there is logged so teardown still
     * continues.
     */
    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        super.onDestroy();
    }
}
