/*
 * Image view that draws a tip string, 正在加载 by default, centred in itself whenever it has no
 * drawable, so it acts as a placeholder until an image is set. The text uses a colour, a size from
 * a dimension resource and a font from fonts/verdanab.ttf.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendara.sdk.R;

public class ImageViewWithText extends ImageView {
    
    Paint textPaint;
    /*content txt*/
    String tips="正在加载";
    Context context;
    
    public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        initPaint(context);
    }
    
    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint(context);
    }
    
    public ImageViewWithText(Context context, String tips)
    {
    	super(context);
        this.context = context;
        this.tips = tips;
        initPaint(context);
    }

	public ImageViewWithText(Context context) {
		super(context);
		this.context = context;
		initPaint(context);
	}
    
    //初始化画笔  
    private void initPaint(Context mContext){  
    	// Reads the context field rather than the parameter, which is why each constructor assigns
    	// the field before calling this.
    	Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf");
    	
        textPaint = new Paint();  
		textPaint.setColor(Color.parseColor("#0F61A4"));  
        textPaint.setAntiAlias(true);  
        //根据dips获取px转换字体大小
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.pay_imageview_text_size));
        textPaint.setTypeface(face);
        
    }  

    @Override
    protected void onDraw(Canvas canvas) {
        /*draw Text*/
       if(getDrawable() == null){//仅在无图片时才绘制文字  
            // x centres the text horizontally, e.g. width 200 and text 80 px wide gives 60. y is
            // the baseline, so the text sits just above the vertical centre.
            canvas.drawText(tips, getWidth()/2 - textPaint.measureText(tips)/2, getHeight()/2, textPaint);  
       }  
        super.onDraw(canvas);
    }
}
