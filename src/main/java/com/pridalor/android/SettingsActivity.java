/*
 * Shows a brush settings screen with a circle preview and a seek bar for the brush size. Moving
 * the seek bar sets the shared static brushSize and redraws the preview at that radius. The
 * preview color comes from the launching intent's colorValue extra, the static maskFilter is reset
 * to null on each create, and radio group changes go to BrushCheckedListener. saveButton simply
 * finishes the screen.
 */
package com.pridalor.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import unnamed.BrushCheckedListener;

public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	 /**
	  * Shared across instances. The seek bar holds brushSize minus 2, so progress 0 means radius 2
	  * and progress 48 means 50.
	  */
	 public  static int brushSize=50;  
	 LinearLayout imageContainer;
	 MyView brushView;
	 public static MaskFilter maskFilter;
	 private SeekBar sizeSeekBar;
	 private RadioGroup brushGroup;
	 int brushColor=Color.parseColor("#8000FF");
	@Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	   setContentView(R.layout.settings);
        // Keeps the field's initial color when the extra is missing.
        brushColor=getIntent().getIntExtra("colorValue",brushColor);

	Display display = getWindowManager().getDefaultDisplay();
		getWindow().setBackgroundDrawableResource(R.drawable.brushdialogbg);
		int screenWidth = display.getWidth();

		maskFilter = null;
                sizeSeekBar  = (SeekBar)findViewById(R.id.seek);


		brushView=new MyView(this);

		imageContainer = (LinearLayout)findViewById(R.id.image);
		// The 210 by 210 px container matches the circle center at 105,105, so a radius up to 105
		// fits inside.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(210, 210);

		param.gravity = Gravity.CENTER;
		imageContainer.setLayoutParams(param);
                imageContainer.addView(brushView);
		// Seek bar width is the screen width divided by 1.4; for example, 1080 px gives 771.
		LinearLayout.LayoutParams seekBarParams=new LinearLayout.LayoutParams((int) (screenWidth/1.4F), LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeSeekBar.setLayoutParams(seekBarParams);
		sizeSeekBar.setOnSeekBarChangeListener(this);
		// brushView already exists, so if setting the progress calls onProgressChanged, the
		// invalidate call there has a view to redraw.
		sizeSeekBar.setProgress(brushSize-2);
		brushGroup=(RadioGroup) findViewById(R.id.rediobrush);
		brushGroup.setOnCheckedChangeListener(new BrushCheckedListener(this));



	}

	public class MyView extends View{
		Paint paint = new Paint();

		public MyView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        // setColor below replaces this alpha, so the preview uses the brush
                        // color's own alpha.
                        paint.setAlpha(0);
			paint.setColor(brushColor);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);


			canvas.drawCircle(105, 105,brushSize ,paint);
		}
	}

        public void saveButton(View currentView){
                finish();
        }

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		  brushSize = progress+2;
                  brushView.invalidate();
		
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	
		
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	
		
	}
}
