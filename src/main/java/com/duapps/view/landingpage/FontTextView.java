/*
 * TextView that applies a FontLoader typeface chosen by attribute and, optionally, switches
 * between two text sizes based on fit. The constructor reads attributes once and ends by applying
 * the font through setFontType. With autoResize on, measuring, width changes and text changes each
 * call fitTextSize. fitTextSize measures the text at the preferred size with a copy of the current
 * paint and sets either the preferred or the fallback size in pixels.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.duapps.scene.Resources2;
import com.duapps.util.FontLoader;

/**
 * 描述：TextView扩展，自定义文字展示
 */
public class FontTextView extends TextView {
    
    private TextPaint measurePaint;

    /**
     * -1 means no typeface applied yet; it changes only when setFontType actually sets a typeface.
     */
    private int fontType = -1;
    
    /**
     * 首选字体大小，在自动调整模式下使用
     */
    private int preferredTextSize = 50;
    /**
     * 文字过宽时使用的字体大小，在自动调整模式下使用
     */
    private int fallbackTextSize = 70;
    
    /**
     * 是否自动匹配字体大小
     */
    private boolean autoResize = false;

    /**
     * When true, the font is applied even if FontLoader.isFontEnabled reports false.
     */
    private boolean useFontEver = false;
    
    public FontTextView(Context context) {
        this(context, null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built from code without attributes skip all of this, including setFontType, and
        // keep the platform typeface.
        if(attrs != null){
            TypedArray arr = context.obtainStyledAttributes(attrs, Resources2.Styleable.FontTextView);
            int count = arr.getIndexCount();
            // Font type 1 is applied when the layout does not set fontType.
            int font = 1; //默认字体
            
            // Only attributes actually set are visited, so unset ones keep the field defaults.
            for(int i = 0; i < count; i++) {
                int index = arr.getIndex(i);
                if(index == Resources2.Styleable.FontTextView_fontType) {
                    font = arr.getInteger(index, font);
                } else if(index == Resources2.Styleable.FontTextView_autoResize) {
                    autoResize = arr.getBoolean(index, autoResize);
                } else if(index == Resources2.Styleable.FontTextView_fontSize1) {
                    preferredTextSize = arr.getDimensionPixelSize(index, preferredTextSize);
                } else if(index == Resources2.Styleable.FontTextView_fontSize2) {
                    fallbackTextSize = arr.getDimensionPixelSize(index, fallbackTextSize);
                } else if(index == Resources2.Styleable.FontTextView_isUseFontEver) {
                    useFontEver = arr.getBoolean(index, false);
                }
            }
            
            arr.recycle();
            // Called after the loop so useFontEver has already been read when setFontType checks
            // it.
            setFontType(font);
        }
    }
    
    /**
     * Chooses between two fixed sizes rather than searching: preferredTextSize if the text fits the
     * width inside padding, else fallbackTextSize.
     */
    private void fitTextSize(String text, int clientWidth) {
        int innerWidth = clientWidth - getPaddingLeft() - getPaddingRight();
        // A zero or negative inner width, such as getWidth before layout, leaves the size
        // untouched.
        if(innerWidth <= 0)
            return;
        int textSize = preferredTextSize;

        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }
        // 将原字体复制进来
        measurePaint.set(getPaint());
        measurePaint.setTextSize(textSize);

        float width = measurePaint.measureText(text);
        // 如果宽度已经容不下，使用备用字号
        textSize = width >= innerWidth ? fallbackTextSize : textSize;
        // The test always measures at preferredTextSize, so the choice does not depend on the
        // current size and repeated measure passes settle on the same value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public int getFontType() {
        return fontType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if(!autoResize)
            return;
    
        if (length() > 0) {
            fitTextSize(this.getText().toString(), getMeasuredWidth());
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Height-only changes do not affect the fit, so they skip the refit.
        if(w == oldw)
            return;
        
        if(!autoResize)
            return;

        if (length() > 0) {
            fitTextSize(this.getText().toString(), w);
        }
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        
        if(!autoResize)
            return;
        
        if (length() > 0) {
            // Uses the current width, which may be 0 before layout, in which case fitTextSize
            // returns early.
            fitTextSize(text.toString(), this.getWidth());
        }
    }

    public void setFontType(int fontType) {
        // Requesting the current type does nothing; a failed request leaves fontType unchanged, so
        // the same type is tried again next time.
        if (fontType != this.fontType) {
            if(useFontEver || FontLoader.isFontEnabled(getContext())){
                Typeface typeface = FontLoader.getTypeface(fontType);
                if (typeface != null) {
                    // Font padding is dropped only when a custom typeface is actually applied.
                    setIncludeFontPadding(false);
                    setTypeface(typeface);
                    this.fontType = fontType;
                }
            }
        }
    }

}
