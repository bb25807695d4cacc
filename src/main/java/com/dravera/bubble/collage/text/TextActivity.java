/*
 * Lets the user build a block of styled text over a square background and hands it to the collage
 * as a bitmap. onCreate wires the font gallery, style buttons, size seek bar, color picker and
 * background gallery to the preview TextView mTxt, while the ul, sh and bgColor flags remember
 * underline, shadow and where the next picked color goes. A photo background comes back through
 * onActivityResult. Done captures textLayout with captureView, passes the bitmap to the
 * MasterActivity instance, finishes and shows an ad; cancel only finishes.
 */
package com.dravera.bubble.collage.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravera.bubble.collage.GalleryAdapter;
import com.dravera.bubble.collage.MasterActivity;
import com.dravera.bubble.collage.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class TextActivity
	extends Activity
	implements OnClickListener 
{
	
	public static String tempFilePrefix = "text_temp_";
	RelativeLayout mLayout;
	private FontAdapter fontAdapter;
	private Typeface currentTypeFace;
	private Gallery fontGallery; 
	private SeekBar sizeSeekBar;
	private TextView mTxt;
	private LineColorPicker colorPickerView;
	/**
	 * Plain text last accepted from the edit field, or the layout's initial text; used to rebuild
	 * the preview without spans.
	 */
	private String txt;
	private EditText txt_userInput;
	private int screenWidth;
	private int screenHeight;
	private RadioGroup colorOptionGroup;
	private RadioButton bgColorButton;
	private RadioButton textColorButton;
	RelativeLayout textLayout;
	private StartAppAd ad;

	/**
	 * sh and ul mirror whether shadow and underline are on; bgColor, set by the radio buttons,
	 * sends picked colors to the preview's background instead of its text.
	 */
	private boolean sh=false,ul=false,bgColor=false;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // With ADJUST_NOTHING the keyboard neither resizes nor pans the window, so the square
	    // preview keeps its size while typing.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		setContentView(R.layout.activity_text);
		
		ad = new StartAppAd(this);
		
		WindowManager mWM = this.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display d = mWM.getDefaultDisplay();
		d.getMetrics(outMetrics);
		try
		{
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		}catch(Exception e) {}
		
		
		colorOptionGroup = (RadioGroup) findViewById(R.id.ColorOptionRadioGroup);
		bgColorButton = (RadioButton) findViewById(R.id.bgColorRadio);
		textColorButton = (RadioButton) findViewById(R.id.textColorRadio);
		
		textColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bgColor = false;
				
			}
		});
		
		// Switching the target does not repaint; the color already shown stays until the next
		// pick.
		bgColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bgColor = true;
			}
		});
		
		
		mLayout=(RelativeLayout)findViewById(R.id.mlayout);
		textLayout = (RelativeLayout)findViewById(R.id.textlyt);
		txt_userInput = (EditText)findViewById(R.id.editfield);
		colorPickerView = (LineColorPicker) findViewById(R.id.picker); 
		mTxt = (TextView)findViewById(R.id.signaturePreview);
		
		mTxt.setTextSize(20);
		
		txt=mTxt.getText().toString();
		findViewById(R.id.normalBtn).setOnClickListener(this);
		findViewById(R.id.boldBtn).setOnClickListener(this);
		findViewById(R.id.italicBtn).setOnClickListener(this);
		findViewById(R.id.bolditalicBtn).setOnClickListener(this);
		findViewById(R.id.underLineBtn).setOnClickListener(this);
		findViewById(R.id.shadowBtn).setOnClickListener(this);
		findViewById(R.id.btn_editText_done).setOnClickListener(this);
		findViewById(R.id.btn_activity_done).setOnClickListener(this);
		findViewById(R.id.btn_activity_cancel).setOnClickListener(this);
		
		
		fontAdapter = new FontAdapter(TextActivity.this);
 		fontGallery = (Gallery) findViewById(R.id.fontGrid);
		fontGallery.setAdapter(fontAdapter);
		
		fontGallery.setOnItemClickListener( new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				// Loads the font asset for the tapped position and keeps the face so the style
				// buttons apply bold or italic on top of it.
				currentTypeFace = Typeface.createFromAsset(getAssets(), FontAdapter.fontFamilies[pos]);
				mTxt.setTypeface(currentTypeFace);
			}
		});
		
		// Item 0 picks a photo for the preview background (request 1), the others are backgrounds.
		Gallery backgroundGallery = (Gallery) findViewById(R.id.backgroundGallery);
		backgroundGallery.setAdapter(new GalleryAdapter(this, CollageAssets.backgroundDrawables));
		backgroundGallery.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				if (pos == 0)
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				else
					mLayout.setBackgroundResource(CollageAssets.backgroundDrawables[pos]);
			}
		});
		
		// The preview is a centered square as wide as the screen; a picked photo is scaled to the
		// same screenWidth square in onActivityResult.
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		lParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mLayout.setLayoutParams(lParam);
		
		sizeSeekBar = (SeekBar)findViewById(R.id.textSizeSeekbar);
		sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
		
		// The selection is made before the listener is attached, so applyColor is called by hand
		// once; ColorPalette.colors needs at least two entries for index 1.
		colorPickerView.setColors(ColorPalette.colors);
		colorPickerView.setSelectedColor(ColorPalette.colors[1]);
		applyColor(colorPickerView.getColor());
		
		OnColorChangedListener colorListener = new OnColorChangedListener() 
		{
			@Override
			public void onColorChanged(int color) 
			{
				applyColor(color);
			}
		};
		
		colorPickerView.setOnColorChangedListener(colorListener);
	}
	
	private void applyColor(int color) 
	{
		if(bgColor)
			mTxt.setBackgroundColor(color);
		else 
			mTxt.setTextColor(color);
	}
	
	
	/**
	 * Needs a laid-out view, since a zero width or height makes createBitmap throw. When the view
	 * has a background only that drawable is drawn; v.draw, which also draws children, runs only
	 * when there is none.
	 */
	public static Bitmap captureView(View v) 
	{
	    Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(screenshot);
	    Drawable top = v.getBackground();

	    if (top != null) {
	        top.draw(c);
	    } else {
	        v.draw(c);
	    }
	    return screenshot;
	}

	@Override
	public void onClick(View view) 
	{
			switch(view.getId())
			{
				case R.id.boldBtn :
						resetStyleButtons();
						findViewById(R.id.boldBtn).setBackgroundResource(R.drawable.btn_bold_hover);
						// Until a font is picked currentTypeFace is null, and TextView then
						// applies the style to the default family.
						mTxt.setTypeface(currentTypeFace, Typeface.BOLD);
						break;
						
				case R.id.italicBtn :
						resetStyleButtons();
						findViewById(R.id.italicBtn).setBackgroundResource(R.drawable.btn_italics_hover);
						mTxt.setTypeface(currentTypeFace, Typeface.ITALIC);
						break;
						
				case R.id.bolditalicBtn :
						resetStyleButtons();
						findViewById(R.id.bolditalicBtn).setBackgroundResource(R.drawable.btn_bolditalics_hover);
						mTxt.setTypeface(currentTypeFace, Typeface.BOLD_ITALIC);
						break;
						
				// Resets everything: plain style, text rebuilt from txt without the underline
				// span, no shadow, and every toggle button back to its idle image.
				case R.id.normalBtn :
						resetStyleButtons();
						findViewById(R.id.normalBtn).setBackgroundResource(R.drawable.btn_normal_hover);
						findViewById(R.id.underLineBtn).setBackgroundResource(R.drawable.btn_underline);
						findViewById(R.id.shadowBtn).setBackgroundResource(R.drawable.btn_shadow);
						mTxt.setTypeface(currentTypeFace, Typeface.NORMAL);
						mTxt.setText(txt);
						ul=false;
						mTxt.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
						sh=false;
						break;
						
				case R.id.underLineBtn :
						if(!ul)
						{
							// One span underlines the whole current text; turning it off restores
							// txt as a plain string, which drops the span.
							SpannableString spanString = new SpannableString(mTxt.getText());
						    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
						    mTxt.setText(spanString);
						    ul=true;
						    findViewById(R.id.underLineBtn).setBackgroundResource(R.drawable.btn_underline_hover);
						}
						else
						{
							mTxt.setText(txt);
							ul=false;
							findViewById(R.id.underLineBtn).setBackgroundResource(R.drawable.btn_underline);
						}
						break;
						
				case R.id.shadowBtn :
						
						if(!sh)
						{
							// Black shadow of radius 5, offset 4 right and 4 down; off means
							// radius 0 with a transparent color.
							mTxt.setShadowLayer(5.0f, 4.0f, 4.0f, Color.BLACK);
							sh=true;
							findViewById(R.id.shadowBtn).setBackgroundResource(R.drawable.btn_shadow_hover);
						}
						else
						{
							mTxt.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
							sh=false;
							findViewById(R.id.shadowBtn).setBackgroundResource(R.drawable.btn_shadow);
						}
						break;
						
				case R.id.btn_editText_done :
						{
							// Empty input leaves the preview unchanged.
							if(txt_userInput.getText().length()!=0)
							{
								txt = txt_userInput.getText().toString();
								// An underline that is on stays on the new text.
								SpannableString spanString = new SpannableString(txt);
								if(ul) spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
								mTxt.setText(spanString);
								
							}
						}
						
						break;
						
				case R.id.btn_activity_done :
						{
							// Whatever textLayout shows at this moment becomes the bubble bitmap.
							MasterActivity.getInstance().addBubble(captureView(textLayout));
							finish();
							
							ad.showAd();
						}
						 break;
						 
				case R.id.btn_activity_cancel :
						{
							finish();
						}
		
				default: break;
			}
		}
	
	private void resetStyleButtons()
	{
		findViewById(R.id.normalBtn).setBackgroundResource(R.drawable.btn_normal);
		findViewById(R.id.boldBtn).setBackgroundResource(R.drawable.btn_bold);
		findViewById(R.id.italicBtn).setBackgroundResource(R.drawable.btn_italics);
		findViewById(R.id.bolditalicBtn).setBackgroundResource(R.drawable.btn_bolditalics);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the photo pick started by background item 0 with request code 1; a
		// cancelled pick does nothing.
		if(resultCode == RESULT_OK && requestCode == 1) 
		{
			try
			{
				
				Uri uri = data.getData();
				Log.i("check", "uri:"+uri);
				
				String[] projection = new String[] {MediaStore.Images.Media.DATA};

				// The MediaStore DATA column gives a file path for the picked image, which
				// BitmapFactory then decodes.
				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(projection[0]);
				final String path = cursor.getString(columnIndex);
				cursor.close();
				
				
				// Scaled without filtering to a screenWidth square to match mLayout, ignoring the
				// photo's aspect ratio. Any failure here, such as no row, no path or an
				// undecodable file, ends in the log entry and toast below.
				Bitmap background = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), screenWidth, screenWidth, false);
				Log.i("check", "bitmap "+ background);      
				BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), background);

				mLayout.setBackgroundDrawable(backgroundDrawable);
			}
			catch(Exception e)
			{
				Log.e("check", "background image failed", e);
				Toast.makeText(this, "please select correct image!", Toast.LENGTH_SHORT).show();
			}
			}
		}

	SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() 
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			// Progress counts tenths: progress 250 gives setTextSize(25.0), which TextView reads
			// as scaled pixels.
			mTxt.setTextSize((float) progress / 10);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The ad object follows the activity's resume and pause.
		ad.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ad.onPause();
	}

	
}
