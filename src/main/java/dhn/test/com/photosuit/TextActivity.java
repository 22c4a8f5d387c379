/*
 * Lets the user type one text sticker over an image passed in by intent extra, style it, and
 * return a capture of the result to the caller. onCreate loads the image with ImageLoader and
 * later sizes the frame to it, fills the font and color galleries, wires the seek bars and radio
 * buttons, builds the TextSticker and opens the text input dialog, whose confirmed text puts the
 * sticker on the StickerView. Every editor shares the one textSticker; most edits change it, call
 * resizeText, then stickerView.replace and invalidate. Each panel's tick copies a working value
 * into its saved field and its close copies it back. Saving locks the sticker view, captures
 * mainFrame to a file and returns the path under "text_path".
 */
package dhn.test.com.photosuit;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dhn.boys.photo.editor.pro.free.R;

import dhn.test.android.model.ColorItem;
import dhn.test.android.model.FontItem;
import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.Logger;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.stickerview.Sticker;
import dhn.test.android.stickerview.StickerView;
import dhn.test.android.stickerview.TextSticker;
import dhn.test.com.adapter.ColorAdapter;
import dhn.test.com.adapter.FontAdapter;

import java.util.ArrayList;

/**
 * Helpers called here without being defined here, such as activity(), runAfterAd, hideKeyboard,
 * isConnected, loadAd, showLoading and imageArray, come from BaseActivity.
 */
public class TextActivity extends BaseActivity {

    /**
     * Last confirmed text. A double tap opens the dialog in edit mode with this text when it is
     * non-empty, and in new mode otherwise.
     */
    String textString;
    Gallery fontGallery, colorGallery, shadowColorGallery;
    SeekBar sizeSeekBar, opacitySeekBar, shadowOffsetSeekBar, shadowRadiusSeekBar;
    FrameLayout mainFrame;
    StickerView stickerView;
    private LinearLayout mainTextLayout;
    private LinearLayout saveLayout;
    private ImageView shadowCloseIcon, shadowTickIcon, colorTickIcon, colorCloseIcon, fontCloseIcon, fontTickIcon, textCloseIcon, textTickIcon;
    TextSticker textSticker;
    ImageView stickerImage;
    /**
     * Written only by the size seek bar, as progress + 5, and then passed to the sticker as its
     * maximum text size.
     */
    private int textSize = 30;
    /**
     * The offset and the radius are kept in fields so that each setShadowLayer call, whether from
     * the shadow gallery or from either shadow seek bar, uses the latest value of both; onCreate
     * sets the radius to 10.
     */
    private int shadowOffset = 0;
    private int shadowRadius = 0;
    /**
     * Chooses which field a color gallery tap writes. It starts true, so taps go to textColor, and
     * the sticker is always painted with textColor.
     */
    private boolean textColorMode = true;
    /**
     * Only picks the second argument that onCreate passes to onTextStatusChanged.
     */
    private boolean useDefaultText = true;
    ImageLoader imageLoader;
    /**
     * Log tag, set to the runtime simple class name.
     */
    private String imagePath,tag=this.getClass().getSimpleName();
    ImageView saveIcon,fontIcon,colorIcon,styleIcon,normalBoldIcon;
    LinearLayout fontButton,colorButton,styleButton,normalBoldButton,allLayout,fontLayout,colorLayout,textStyleLayout,textFormatLayout;
    RadioButton radioNormal, radioBold, radioBoldItalic, radioItalic;
    /**
     * selectedTypeface is the working font the gallery applies; currentTypeface is the committed
     * one. Opening the font panel and pressing its tick copy selected into current, and its close
     * copies current back.
     */
    Typeface currentTypeface, selectedTypeface;
    /**
     * Color strings as stored in ColorItem, read with Color.parseColor. textColor and shadowColor
     * are working values; savedTextColor and savedShadowColor are the committed ones that the
     * close icons restore.
     */
    private String textColor,alternateTextColor,shadowColor,savedTextColor,savedShadowColor;
    /**
     * Typeface style constant from the last radio button tap; the format panel's close resets it
     * to NORMAL.
     */
    private int styleIndex=Typeface.NORMAL;

    /**
     * Empty here; onCreate calls it once with either the same color twice or textColor and
     * alternateTextColor, depending on useDefaultText.
     */
    @Override
    public void onTextStatusChanged(String oldColor, String color) {
    }

    /**
     * Each show*Layout method hides the save icon, fades in the shared bottom container and one
     * panel, and fades out the main toolbar; the matching tick and close handlers in clickListener
     * undo this.
     */
    private void showFormatLayout() {
        saveIcon.setVisibility(View.GONE);
        showView(allLayout);
        showView(textFormatLayout);
        hideView(mainTextLayout);
    }

    private void showTextStyleLayout() {
        saveIcon.setVisibility(View.GONE);
        showView(allLayout);
        showView(textStyleLayout);
        hideView(mainTextLayout);
    }

    private void showColorLayout() {
        saveIcon.setVisibility(View.GONE);
        showView(allLayout);
        showView(colorLayout);
        hideView(mainTextLayout);
    }

    /**
     * Copies the working font into currentTypeface before the panel opens, so the close icon can
     * restore the font that was in use when the panel was opened.
     */
    private void showFontLayout() {
        currentTypeface=selectedTypeface;
        showView(allLayout);
        showView(fontLayout);
        hideView(mainTextLayout);
        saveIcon.setVisibility(View.GONE);
    }

    /**
     * The one open text dialog, kept so that opening a new dialog and onDestroy can close it.
     */
    private Dialog textDialog;

    /**
     * Dismisses the dialog if it is showing, cancels it and clears the field; exceptions are
     * printed and swallowed, so a call with no dialog open does nothing.
     */
    private void dismissTextDialog() {
        try {
            if (textDialog != null) {
                if (textDialog.isShowing()) {
                    textDialog.dismiss();
                }
                textDialog.cancel();
                textDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen text entry dialog. isNew chooses between an empty field with a hint
     * and a field filled with oldText; both confirm paths accept only non-empty text. Any dialog
     * already open is closed first, so at most one is tracked in textDialog.
     */
    private void showTextInputDialog(final StickerView targetSticker, final boolean isNew, String oldText) {
        dismissTextDialog();
        try {
            final Dialog dialog = new Dialog(activity(), R.style.MyAlertDialogStyle);
            textDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.entertext_dialog);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Asks for the soft keyboard to be shown whenever the dialog window gets focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Copies the window's current attributes before setting width and height to
            // MATCH_PARENT, so the other attributes are kept when they are applied again.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            // Touches outside and the normal cancel do not close the dialog; the back key goes to
            // the key listener below instead.
            dialog.setCancelable(false);

            final ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancel);
            final ImageView doneButton = (ImageView) dialog.findViewById(R.id.done);
            final EditText editText = (EditText) dialog.findViewById(R.id.text);
            if (isNew) {
                editText.setHint("Start Typing");
            } else {
                editText.setText(oldText);
                // Puts the cursor at the end of the old text; "Hello" gives a selection of 5 to 5.
                editText.setSelection(oldText.length(), oldText.length());
            }

            // Single-line text with sentence capitalization, so the keyboard's action key raises
            // the editor action handled below.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only IME_ACTION_DONE is handled. It returns true even when the text is empty
                    // and only the toast is shown, so the keyboard's own Done handling does not
                    // run.
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // An empty field shows a toast and leaves the dialog open.
                            if (!editText.getText().toString().equals("")) {
                                try {
                                    textString = editText.getText().toString();
                                    textSticker.setText(textString);
                                    // Confirming resets the sticker to black at full opacity and
                                    // the opacity bar to 255, so earlier color and opacity choices
                                    // are not kept on the sticker; the textColor field keeps its
                                    // value.
                                    textSticker.setTextColor(Color.BLACK);
                                    // defaultStyle is Typeface.NORMAL, so confirming
                                    // text rebuilds the sticker in the regular style of the
                                    // selected font and drops any bold or italic choice.
                                    tempTypeface = Typeface.create(selectedTypeface, defaultStyle);
                                    textSticker.setTypeface(tempTypeface);
                                    textSticker.setAlpha(255);
                                    textSticker.resizeText();
                                    targetSticker.setConstrained(true);
                                    // A new text clears the view and adds the sticker; an edit
                                    // calls replace on the sticker that is already there.
                                    if (isNew) {
                                        targetSticker.removeAllStickers();
                                        targetSticker.addSticker(textSticker);
                                    } else {
                                        targetSticker.replace(textSticker);
                                    }
                                    targetSticker.selectSticker(textSticker);
                                    targetSticker.invalidate();
                                    // The opacity bar works on the 0 to 255 alpha range that its
                                    // listener passes straight to setAlpha.
                                    opacitySeekBar.setMax(255);
                                    opacitySeekBar.setProgress(255);
                                    targetSticker.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog closes even when the inner try fails, because only
                                // the outer else keeps it open for empty text.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            }else {
                                Toast.makeText(activity(),"Please Enter Text",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            // Done button: the same sticker setup as the Done action, but it always clears the
            // view and adds the sticker at flag 7 whatever isNew is, and it hides the keyboard and
            // ad banner first.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    hideAdBanner();
                    try {
                        if (!editText.getText().toString().equals("")) {
                            try {
                                textString = editText.getText().toString();
                                textSticker.setText(textString);
                                textSticker.setTextColor(Color.BLACK);
                                tempTypeface = Typeface.create(selectedTypeface, defaultStyle);
                                textSticker.setTypeface(tempTypeface);
                                textSticker.setAlpha(255);
                                textSticker.resizeText();
                                targetSticker.removeAllStickers();
                                // 7 is the position flag passed to the sticker view
                                targetSticker.addStickerAt(textSticker, 7);
                                targetSticker.selectSticker(textSticker);
                                targetSticker.setConstrained(true);
                                targetSticker.invalidate();
                                opacitySeekBar.setMax(255);
                                opacitySeekBar.setProgress(255);
                                targetSticker.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }else {
                            Toast.makeText(activity(),"Please Enter Text",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancel only closes the dialog when editing. For a new text it also clears
            // showSaveDialog, so the following onBackPressed leaves the activity through
            // runAfterAd without offering to save.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    hideAdBanner();
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (isNew) {
                            showSaveDialog = false;
                            activity().onBackPressed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The back key, on its up event, closes the dialog and leaves the activity without the
            // save prompt in both new and edit mode. Returning true consumes it; every other key
            // event, including the back key's down event, returns false.
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        Log.i("Check", "onKey Back listener is working!!!");
                        dialogInterface.dismiss();
                        showSaveDialog = false;
                        activity().onBackPressed();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gallery data; each item carries a selected flag that the click listeners clear and set. The
     * two color lists are filled from the same array but hold separate ColorItem objects, so each
     * gallery's selection is independent.
     */
    ArrayList<FontItem> fontList = new ArrayList<>();
    ArrayList<ColorItem> colorList = new ArrayList<>();
    ArrayList<ColorItem> shadowColorList = new ArrayList<>();

    FontAdapter fontAdapter;
    ColorAdapter colorAdapter,shadowColorAdapter;

    /**
     * Marks only the tapped font as selected and loads its typeface from the assets with the
     * item's fontPath. The plain font is set with no style, so a bold or italic choice is not
     * applied again until a radio button is tapped.
     */
    AdapterView.OnItemClickListener fontItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < fontList.size(); i++) {
                fontList.get(i).selected = false;
            }
            fontList.get(position).selected = true;
            fontAdapter.setItems(fontList);
            selectedTypeface = Typeface.createFromAsset(activity().getAssets(), fontAdapter.getFontItem(position).fontPath);
            textSticker.setTypeface(selectedTypeface);
            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    };
    /**
     * Marks only the tapped color, stores it in textColor or alternateTextColor according to
     * textColorMode, and paints the sticker with textColor. The alpha is set again from the
     * opacity bar as the last step.
     */
    AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("check", "in textcolor text" + position);
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).selected = false;
            }
            colorList.get(position).selected = true;
            colorAdapter.setItems(colorList);
            if (textColorMode) {
                textColor = colorAdapter.getColorItem(position).color;
            } else {
                alternateTextColor = colorAdapter.getColorItem(position).color;
            }
            textSticker.setTextColor(Color.parseColor(textColor));
            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();
            textSticker.setAlpha(opacitySeekBar.getProgress());
        }
    };

    /**
     * Stores the tapped color as the working shadow color and redraws the shadow with the current
     * radius and offset; the shadow tick commits it and the shadow close restores it.
     */
    AdapterView.OnItemClickListener shadowColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The shadow gallery has its own items, so its selection leaves the text color
            // gallery's as it is.
            for (int i = 0; i < shadowColorList.size(); i++) {
                shadowColorList.get(i).selected = false;
            }
            shadowColorList.get(position).selected = true;
            shadowColorAdapter.setItems(shadowColorList);
            shadowColor=shadowColorAdapter.getColorItem(position).color;
            // The same offset is used for x and y, so offset 0 gives a shadow centered on the
            // text, spread by the radius.
            textSticker.setShadowLayer(shadowRadius,shadowOffset, shadowOffset,Color.parseColor(shadowColor));
            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();


        }
    };


    /**
     * One listener for all four bars, dispatched by view id. Each branch changes the sticker, then
     * resizes, replaces and redraws it.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // Progress 25 gives a maximum size of 30; the minimum is fixed at 20, so
                    // resizeText works between 20 and the chosen maximum.
                    textSize = progress + 5;
                    textSticker.setMaxTextSize(textSize);
                    textSticker.setMinTextSize(20.0F);
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.shadwoXYSeekBar:
                    // Integer division, then a shift of 10: progress 0 gives -10, 50 gives 0 and
                    // 100 gives 10, the same for both axes.
                    shadowOffset =  progress/5- 10;
                    textSticker.setShadowLayer(shadowRadius,shadowOffset, shadowOffset,Color.parseColor(shadowColor));
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                case R.id.shadowRadiosSeekBar:
                    // Integer division: progress 50 gives radius 10, and progress 0 to 4 gives
                    // radius 0.
                    shadowRadius=progress/5;
                    textSticker.setShadowLayer(shadowRadius,shadowOffset, shadowOffset,Color.parseColor(shadowColor));
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;
                // Progress is used directly as the alpha; a failure here is logged and the bar
                // keeps moving.
                case R.id.textOpacitySeekBar:
                    try {
                        textSticker.setAlpha(progress);
                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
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
     * Unchecks all four style buttons so that checkSelectedStyle can check exactly one.
     */
    private void clearStyleChecks() {
        radioNormal.setChecked(false);
        radioBold.setChecked(false);
        radioBoldItalic.setChecked(false);
        radioItalic.setChecked(false);
    }

    /**
     * Checks the one button that matches the flags, tested in the order bold, italic, bold italic;
     * with no flag set it falls back to normal.
     */
    private void checkSelectedStyle() {
        if (isBold) {
            radioBold.setChecked(true);
        } else if (isItalic) {
            radioItalic.setChecked(true);
        } else if (isBoldItalic) {
            radioBoldItalic.setChecked(true);
        } else {
            radioNormal.setChecked(true);
        }
    }

   /**
    * Style flags set by the radio handlers, which set at most one of them to true.
    */
   boolean isBold=false,isBoldItalic=false,isItalic=false;

    /**
     * Shared by the toolbar buttons, the save layout and every panel's tick and close icon. It
     * first resets a stored counter; then, with no connection, it only shows a message and skips
     * every action below, including the ticks and closes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            hideKeyboard();
            hideAdBanner();

            try {
                // Stores 0 under "Common_Counter" and calls refreshCounter; any failure is logged
                // and the click goes on.
                AppUtils.putInt(activity(), "Common_Counter", 0);
                AppUtils.refreshCounter(activity());
            } catch (Exception e) {
                Logger.logException(e);
            }
            boolean flag = false;
            if (!isConnected()) {
                showMessage(AppConstants.NO_CONNECTION_MESSAGE);
                flag = true;
            }
            if (!flag)
            {
                if (view == saveLayout) {
                    // The sticker view is locked before the frame is captured. The file is named
                    // after the current size of imageArray, and the path is returned as
                    // "text_path" with RESULT_OK only after runAfterAd finishes.
                    stickerView.setLocked(true);
                    // The capture is written by AppUtils.saveImage, and its returned path is put
                    // in the result intent; setResult and finish run in the listener handed to
                    // runAfterAd.
                    Bitmap bmp = AppUtils.captureView(mainFrame);
                    String savedPath = AppUtils.saveImage(activity(), bmp, String.valueOf(imageArray.size()));
                    final Intent resultIntent = new Intent();
                    resultIntent.putExtra("text_path", savedPath);

                    runAfterAd(activity(), new OnFinishListener() {

                        @Override
                        public void onFinish() {
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
                }else if (view==fontButton){
                    // The buttons form one else-if chain; the icon checks below are separate ifs,
                    // and since a view matches only one branch at most one action runs.
                    showFontLayout();
                }else if (view==colorButton){
                    showColorLayout();
                }else if (view==styleButton){
                    showTextStyleLayout();
                }else if (view==normalBoldButton){
                    showFormatLayout();
                }
                if (view==fontTickIcon)
                {
                    // Commits the font in use, so a later close of the font panel returns to this
                    // one.
                    currentTypeface=selectedTypeface;

                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(fontLayout);
                    showView(mainTextLayout);
                }
                if (view==fontCloseIcon)
                {
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(fontLayout);
                    showView(mainTextLayout);
                    selectedTypeface=currentTypeface;
                    textSticker.setTypeface(currentTypeface);
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                }
                if (view==colorTickIcon)
                {
                    // Commits the working text color, so a later close of the color panel returns
                    // to this one.
                    savedTextColor=textColor;
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(colorLayout);
                    showView(mainTextLayout);
                }
                if (view==colorCloseIcon)
                {
                    // Restores the committed color. The alpha is 255 while the sticker is resized
                    // and replaced, then set back from the opacity bar.
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(colorLayout);
                    showView(mainTextLayout);
                    textColor=savedTextColor;
                    textSticker.setTextColor(Color.parseColor(savedTextColor));
                    textSticker.setAlpha(255);
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    textSticker.setAlpha(opacitySeekBar.getProgress());
                }
                if (view==shadowCloseIcon)
                {
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(textStyleLayout);
                    showView(mainTextLayout);

                    // The radius goes back to 10 and the offset to 0, the same values onCreate
                    // starts with, drawn in the last committed shadow color.
                    shadowRadius=10;shadowOffset=0;
                    // The committed shadow color is restored both to the working field and to the
                    // drawn shadow.
                    shadowColor=savedShadowColor;
                    textSticker.setShadowLayer(shadowRadius,shadowOffset, shadowOffset,Color.parseColor(savedShadowColor));
                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                }
                if (view==shadowTickIcon)
                {
                    // Only the color needs committing; the radius and offset were already applied
                    // as the bars moved.
                    savedShadowColor=shadowColor;
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(textStyleLayout);
                    showView(mainTextLayout);
                }
                if (view==textCloseIcon)
                {
                    // Close on the format panel: unchecks the style buttons, checks normal, and
                    // sets the sticker back to a normal style. No resize, replace or invalidate is
                    // called in this branch.
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(textFormatLayout);
                    showView(mainTextLayout);
                    clearStyleChecks();
                    isBold=false;isItalic=false;isBoldItalic=false;
                    checkSelectedStyle();
                    styleIndex=Typeface.NORMAL;
                    // A fresh regular font loaded from the assets, used only in the comparison
                    // with the sticker's current typeface.
                    Typeface defaultTypeface = Typeface.createFromAsset(activity().getAssets(), "fonts/OpenSans-Regular.ttf");
                    Log.e(tag, "onClick: ----"+textSticker.getTypeface());
                    // When the sticker's typeface equals that font it is set again; otherwise the
                    // NORMAL style of the working font is built and set.
                    if (textSticker.getTypeface().equals(defaultTypeface))
                    {
                        textSticker.setTypeface(defaultTypeface);
                    }else {
                        tempTypeface = Typeface.create(selectedTypeface, styleIndex);
                        textSticker.setTypeface(tempTypeface);
                    }
                }
                if (view==textTickIcon)
                {
                    // The style chosen with the radio buttons stays on the sticker; only the
                    // panels change.
                    saveIcon.setVisibility(View.VISIBLE);
                    hideView(allLayout);
                    hideView(textFormatLayout);
                    showView(mainTextLayout);
                }
            }
        }
    };

    /**
     * tempTypeface holds the last style-derived typeface set on the sticker; defaultStyle is the
     * style used when text is confirmed.
     */
    private Typeface tempTypeface;
    private int defaultStyle=Typeface.NORMAL;


    /**
     * Only deletion and double tap act; the other callbacks are empty.
     */
    StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            // Deleting the text sticker leaves the activity without the save prompt.
            showSaveDialog=false;
            onBackPressed();
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {
        }

        @Override
        public void onStickerMoved(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // A non-empty textString opens the dialog in edit mode with that text; otherwise it
            // opens as a new text.
            if (textString != null && !textString.isEmpty()) {
                showTextInputDialog(stickerView, false, textString);
            } else {
                showTextInputDialog(stickerView, true, "");
            }
        }

    };


    /**
     * Sends each touch on the sticker view to the view's own onTouchEvent, then hides the bottom
     * panel while the finger is down or moving and shows it again on release. It returns true for
     * every event, so nothing else handles the touches.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view==stickerView)
            {
                view.onTouchEvent(event);
                // The mask drops the pointer index bits; secondary pointer down and up events
                // match no case and leave the panel as it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        hideAllView(view);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hideAllView(view);
                        break;
                    case MotionEvent.ACTION_UP:
                        showAllView(view);
                        break;
                }
            }
            return true;
        }
    };



    /**
     * Gives the frame, the background image and the sticker view the same centered size, so the
     * sticker area and the captured frame cover the fitted image; one LayoutParams object is
     * shared by all three.
     */
    public void resizeLayouts(int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity= Gravity.CENTER;
        mainFrame.setLayoutParams(lp);
        stickerImage.setLayoutParams(lp);
        stickerView.setLayoutParams(lp);
    }

    /**
     * Computes the largest size with the image's aspect ratio that fits in the view's measured
     * size, applies it to the layouts and then calls showLoading with false.
     */
    public void fitStickerToImage(ImageView img) {
        // height and width start as the view's and end as the fitted size.
        int height = img.getMeasuredHeight();
        int width = img.getMeasuredWidth();
        int imageHeight = img.getDrawable().getIntrinsicHeight();
        int imageWidth = img.getDrawable().getIntrinsicWidth();
        // Aspect fit: the smaller of the two scale factors wins. A 1000 x 800 view (height x width)
        // with a 2000 x 1000 image gives 0.5 against 0.8, so the width becomes 1000 * 1000 / 2000 =
        // 500 and the frame is 500 wide by 1000 high. The drawable must report a positive intrinsic
        // size, or the integer division fails.
        if ((float) height / imageHeight <= (float) width / imageWidth) {
            width = imageWidth * height / imageHeight;
        } else {
            height = imageHeight * width / imageWidth;
        }
        Logger.log(tag, "New Width => " + width + " Height => " + height);
        resizeLayouts(width, height);
        showLoading(false, getResources().getColor(R.color.colorPrimary));
    }


    /**
     * The parameter is not used; only the bottom panel's visibility changes. An open panel is made
     * INVISIBLE while the sticker is touched and shown again on release; a closed (GONE) one stays
     * closed.
     */
    public void hideAllView(View stickerView) {
        if (allLayout.getVisibility() == View.VISIBLE) {
            allLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showAllView(View stickerView) {
        if (allLayout.getVisibility() == View.INVISIBLE) {
            allLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the view to alpha 0 over 100 ms and sets it GONE when the animation ends. Below Jelly
     * Bean it is set GONE at once and its alpha is left unchanged.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(0.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.GONE);
                        }
                    });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the view to alpha 1 over 100 ms and makes it VISIBLE when the animation ends; below
     * Jelly Bean it is made VISIBLE at once.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(1.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    private boolean allowBack = true;
    /**
     * Save-or-exit prompt shown by onBackPressed. The close icon only dismisses it, save captures
     * and returns the image like the save layout, and exit finishes through runAfterAd without
     * saving.
     */
    public void showSaveChangesDialog() {
        final Dialog dialog = new Dialog(activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (activity() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater layoutInflater = getLayoutInflater();

            final View view = layoutInflater.inflate(R.layout.dialog_save_change, null);

            TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
            // The title uses the typeface returned by AppUtils.getTypeface.
            tvTitleText.setTypeface(AppUtils.getTypeface(activity()));

            ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);
            dialog.setContentView(view);
            if (dialog != null)
                dialog.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();
                    hideAdBanner();

                    dialog.dismiss();
                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();
                    hideAdBanner();

                    dialog.dismiss();
                    // The same capture and result as the save layout, but without the connection
                    // check and counter reset that clickListener runs first.
                    stickerView.setLocked(true);
                    Bitmap bmp = AppUtils.captureView(mainFrame);
                    String savedPath = AppUtils.saveImage(activity(), bmp, String.valueOf(imageArray.size()));
                    final Intent resultIntent = new Intent();
                    resultIntent.putExtra("text_path", savedPath);

                    runAfterAd(activity(), new OnFinishListener() {

                        @Override
                        public void onFinish() {
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
                }
            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();
                    hideAdBanner();

                    dialog.dismiss();
                    runAfterAd(activity(), new OnFinishListener() {

                        @Override
                        public void onFinish() {
                            activity().finish();
                        }
                    });

                }
            });
        }
    }
    /**
     * True from the start. Cancelling a new text, the back key in the text dialog and deleting the
     * sticker set it to false, and from then on back exits straight away.
     */
    private boolean showSaveDialog=true;
    /**
     * Shows the save prompt while showSaveDialog is true; otherwise finishes the activity inside
     * runAfterAd.
     */
    @Override
    public void onBackPressed() {
        if (showSaveDialog)
        {
            showSaveChangesDialog();
        }else {
            runAfterAd(activity(), new OnFinishListener() {

                @Override
                public void onFinish() {
                    activity().finish();
                }
            });
        }
    }

    /**
     * Builds the screen in order: image loading, sticker view, panels and buttons, galleries,
     * default colors and font, seek bars, radio buttons, then the TextSticker and finally the text
     * dialog. textSticker is created only after every listener is registered, and the dialog's
     * confirm is what first adds it to the sticker view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        imageLoader = ImageLoader.getInstance();

        stickerImage=(ImageView)findViewById(R.id.img_sticker);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        Log.e(tag, "onCreate: ---- "+imagePath );
        // The image is loaded only when the extra is present; the failed and cancelled callbacks
        // do nothing.
        if (intent.hasExtra(AppConstants.EXTRA_IMAGE_PATH)) {
            imagePath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
            imageLoader.loadImage(imagePath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    stickerImage.setImageBitmap(bitmap);
                    final Handler handler = new Handler();
                    // Fitting waits 1000 ms after the bitmap is set, so the measured sizes it
                    // reads come from a layout pass after the bitmap has been set.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fitStickerToImage(stickerImage);
                        }
                    },1000);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Unlocked so the sticker can be moved and edited; both save paths lock it before
        // capturing.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.configDefaultIcons();
        stickerView.setOnStickerOperationListener(stickerListener);
        stickerView.setOnTouchListener(touchListener);

        mainTextLayout=(LinearLayout)findViewById(R.id.ll_text_main);

        fontCloseIcon=(ImageView)findViewById(R.id.im_font_close);
        fontTickIcon=(ImageView)findViewById(R.id.im_font_tick);
        colorTickIcon=(ImageView)findViewById(R.id.im_col_tick);
        colorCloseIcon=(ImageView)findViewById(R.id.im_col_close);
        shadowTickIcon=(ImageView)findViewById(R.id.im_shadow_tick);
        shadowCloseIcon=(ImageView)findViewById(R.id.im_shadow_close);
        textTickIcon=(ImageView)findViewById(R.id.im_text_tick);
        textCloseIcon=(ImageView)findViewById(R.id.im_text_close);

        textCloseIcon.setOnClickListener(clickListener);
        textTickIcon.setOnClickListener(clickListener);
        shadowCloseIcon.setOnClickListener(clickListener);
        shadowTickIcon.setOnClickListener(clickListener);
        fontCloseIcon.setOnClickListener(clickListener);
        fontTickIcon.setOnClickListener(clickListener);
        colorTickIcon.setOnClickListener(clickListener);
        colorCloseIcon.setOnClickListener(clickListener);

        stickerImage=(ImageView) findViewById(R.id.img_sticker);
        mainFrame=(FrameLayout)findViewById(R.id.layout_main_frame);
        allLayout=(LinearLayout)findViewById(R.id.allLayout);
        saveIcon=(ImageView)findViewById(R.id.img_save);
        saveLayout=(LinearLayout)findViewById(R.id.ll_img_save);
        fontIcon=(ImageView)findViewById(R.id.img_font);
        colorIcon=(ImageView)findViewById(R.id.img_textColor);
        styleIcon=(ImageView)findViewById(R.id.img_textStyle);
        textFormatLayout=(LinearLayout)findViewById(R.id.textFormatLayout);
        fontLayout=(LinearLayout)findViewById(R.id.fontLayout);
        colorLayout=(LinearLayout)findViewById(R.id.colorLayout);
        textStyleLayout=(LinearLayout)findViewById(R.id.textStyleLayout);
        normalBoldIcon=(ImageView)findViewById(R.id.img_normal_bold_font);
        fontButton=(LinearLayout) findViewById(R.id.ll_img_font);
        colorButton=(LinearLayout) findViewById(R.id.ll_img_textColor);
        styleButton=(LinearLayout) findViewById(R.id.ll_img_textStyle);
        normalBoldButton=(LinearLayout) findViewById(R.id.ll_img_normal_bold_font);

        saveLayout.setOnClickListener(clickListener);
        fontButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        styleButton.setOnClickListener(clickListener);
        normalBoldButton.setOnClickListener(clickListener);

        // Font items are built from a string array and passed through AppUtils.prepareFontList,
        // whose returned list replaces fontList; index 0 is marked selected and is the default
        // font.
        fontList.clear();
        String[] fontNames = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < fontNames.length; i++) {
            fontList.add(new FontItem(fontNames[i], false));
        }

        fontList=AppUtils.prepareFontList(fontList);
        colorList.clear();
        shadowColorList.clear();
        // Both color lists are filled from the same array, one ColorItem per entry in each.
        String[] colorNames = getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorNames.length; i++) {
            colorList.add(new ColorItem(colorNames[i], false));
            shadowColorList.add(new ColorItem(colorNames[i], false));
        }

        fontAdapter = new FontAdapter(activity());
        fontGallery = (Gallery) findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        if (fontList.size() > 0) {
            fontList.get(0).selected = true;
        }
        fontAdapter.setItems(fontList);
        fontGallery.setOnItemClickListener(fontItemClickListener);

        colorAdapter = new ColorAdapter(activity());
        colorGallery = (Gallery) findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        if (colorList.size() > 0) {
            colorList.get(0).selected = true;
        }
        colorAdapter.setItems(colorList);
        colorGallery.setOnItemClickListener(colorItemClickListener);

        // The default text color is item 0 and the alternate is item 1, so the color array needs
        // at least two entries; the committed color starts equal to the working one.
        textColor = colorAdapter.getColorItem(0).color;
        savedTextColor=textColor;
        alternateTextColor = colorAdapter.getColorItem(1).color;

        shadowColorAdapter=new ColorAdapter(activity());
        shadowColorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
        shadowColorGallery.setAdapter(shadowColorAdapter);
        if (shadowColorList.size() > 0) {
            shadowColorList.get(0).selected = true;
        }
        shadowColorAdapter.setItems(shadowColorList);
        shadowColorGallery.setOnItemClickListener(shadowColorItemClickListener);

        // The default shadow color is the same first entry of the color array.
        shadowColor = colorList.get(0).color;
        savedShadowColor=shadowColor;
        // The default font is item 0; working and committed start equal, so an immediate close of
        // the font panel keeps it.
        selectedTypeface = Typeface.createFromAsset(activity().getAssets(), fontAdapter.getFontItem(0).fontPath);
        currentTypeface=selectedTypeface;

        sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        opacitySeekBar=(SeekBar) findViewById(R.id.textOpacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        shadowOffsetSeekBar=(SeekBar)findViewById(R.id.shadwoXYSeekBar);
        shadowOffsetSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        shadowRadiusSeekBar=(SeekBar)findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // With the offset still 0, the sticker is built with a shadow of radius 10 centered on the
        // text.
        shadowRadius=10;

        try {
            // Tints the toolbar icons with the white color resource using MULTIPLY; a failure is
            // logged and the setup goes on.
            int iconColor= getResources().getColor(R.color.white);
            saveIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            normalBoldIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            colorIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            styleIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            fontIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }catch (Exception e){
            Logger.logException(e);
        }
        try {
            if (useDefaultText) {
                onTextStatusChanged(textColor, textColor);
            } else {
                onTextStatusChanged(textColor, alternateTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Normal starts checked, matching styleIndex and all style flags being false.
        radioNormal = (RadioButton) findViewById(R.id.radio_normal);
        radioBold = (RadioButton) findViewById(R.id.radio_bold);
        radioItalic = (RadioButton) findViewById(R.id.radio_italic);
        radioBoldItalic = (RadioButton) findViewById(R.id.radio_boldItalic);

        radioNormal.setChecked(true);
        radioBold.setChecked(false);
        radioItalic.setChecked(false);
        radioBoldItalic.setChecked(false);
        // Each radio handler follows the same steps: clear the checks, set its flag, check its
        // button, store its Typeface style constant, and rebuild the working font in that style
        // before resizing, replacing and redrawing the sticker.
        radioNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStyleChecks();
                isBold=false;isItalic=false;isBoldItalic=false;
                checkSelectedStyle();
                styleIndex = Typeface.NORMAL;
                tempTypeface = Typeface.create(selectedTypeface, styleIndex);
                textSticker.setTypeface(tempTypeface);
                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        });
        radioBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStyleChecks();
                // Bold: Typeface.create with BOLD on the working font.
                isBold=true;isItalic=false;isBoldItalic=false;
                checkSelectedStyle();
                styleIndex = Typeface.BOLD;
                tempTypeface = Typeface.create(selectedTypeface, styleIndex);
                textSticker.setTypeface(tempTypeface);
                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        });
        radioItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStyleChecks();
                // Italic: Typeface.create with ITALIC on the working font.
                isItalic=true;isBold=false;isBoldItalic=false;
                checkSelectedStyle();
                styleIndex = Typeface.ITALIC;
                tempTypeface = Typeface.create(selectedTypeface, styleIndex);
                textSticker.setTypeface(tempTypeface);
                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        });
        radioBoldItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStyleChecks();
                // Bold italic: Typeface.create with BOLD_ITALIC on the working font.
                isBoldItalic=true;isBold=false;isItalic=false;
                checkSelectedStyle();
                styleIndex = Typeface.BOLD_ITALIC;
                tempTypeface = Typeface.create(selectedTypeface, styleIndex);
                textSticker.setTypeface(tempTypeface);
                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        });
        // The sticker gets a transparent background drawable, placeholder text in black, center
        // alignment, full opacity and the starting shadow; it is only added to the view once text
        // is confirmed in the dialog.
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText("Boys Photo Editor Pro Free");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setAlpha(255);
        textSticker.setShadowLayer(shadowRadius,shadowOffset, shadowOffset,Color.parseColor(shadowColor));
        textSticker.resizeText();

        // An ad is loaded into adLayout only when AppUtils reports ads as enabled.
        if (AppUtils.isAdEnabled(activity())) {
            loadAd(R.id.adLayout);
        }
        // Opens in new mode, so the first confirmed text adds the sticker, and cancelling leaves
        // the activity.
        showTextInputDialog(stickerView,true,"");

    }

    /**
     * Releases the ad and dismisses any open text dialog before the base teardown; failures are
     * logged so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            releaseAd(true);
            if(textDialog!=null) {
                textDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Adds nothing to the base onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
