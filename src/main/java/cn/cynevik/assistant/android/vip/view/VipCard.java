/*
 * Builds a price card from the view_vip_card layout and keeps five text fields in step with five
 * TextViews. The constructor inflates the layout, looks up the views, then reads the mode and
 * texts from XML attributes through the public setters, so the lookups must come first. Each text
 * setter stores the string and shows it at once, and setMMode switches which views are visible.
 * Mode 2 shows the prompt and placeholder; every other mode shows the prompt, price, original
 * price and promotion.
 */
package cn.cynevik.assistant.android.vip.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipCard extends FrameLayout {

    public static final Companion Companion = new Companion(null);
    private final TextView priceOriginalView;
    private final TextView priceView;
    private final TextView promotionView;
    private final TextView promptView;
    private final TextView placeholderView;
    /**
     * Display mode: 2 selects the placeholder layout, and any other value, including the default
     * 1, selects the price layout.
     */
    private int mMode;

    private String prompt;  // 引导语

    private String promotion; // 促销语

    private String price; // 当前价格

    private String priceOriginal; // 原价

    /**
     * Text for the placeholder view, which is visible only in mode 2.
     */
    private String placeholder;

    public VipCard(Context context, AttributeSet attributeSet) {
        // Passes mask 4 to the bridge constructor, which keeps attributeSet and turns defStyle
        // into 0.
        this(context, attributeSet, 0, 4, null);
    }

    public VipCard(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Fields get their defaults before inflation; the attribute reads below overwrite them
        // through the setters.
        this.mMode = 1;
        String placeholderText = "";
        this.prompt = "";
        this.promotion = "";
        this.price = "";
        this.priceOriginal = "";
        this.placeholder = "";
        // Attaches the inflated layout to this FrameLayout; the findViewById calls below search
        // this card, so inflation has to come first.
        LayoutInflater.from(context).inflate(R.layout.view_vip_card, this, true);
        View findViewById = findViewById(R.id.tv_prompt);
        // Throws during construction if the layout lacks tv_prompt, instead of failing later in a
        // setter; the same check guards the four lookups below.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.promptView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.tv_promotion);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.promotionView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_price);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.priceView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.tv_price_original);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.priceOriginalView = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.tv_placeholder);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.placeholderView = (TextView) findViewById5;
        TypedArray typedArray;
        try {
            // The mode defaults to 1. A missing string becomes "", because the setters reject null.
            typedArray = context.obtainStyledAttributes(attributeSet, cn.cynevik.assistant.android.R.styleable.VipCard);
            // setMMode also runs updateVisibility, which works here only because all five views
            // are already assigned.
            setMMode(typedArray.getInt(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardMode, 1));
            String promptText = typedArray.getString(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardPrompt);
            if (promptText == null) {
                promptText = "";
            } else {
                Intrinsics.checkNotNull(promptText);
            }
            setPrompt(promptText);
            String promotionText = typedArray.getString(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardPromotion);
            if (promotionText == null) {
                promotionText = "";
            } else {
                Intrinsics.checkNotNull(promotionText);
            }
            setPromotion(promotionText);
            String priceText = typedArray.getString(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardPrice);
            if (priceText == null) {
                priceText = "";
            } else {
                Intrinsics.checkNotNull(priceText);
            }
            setPrice(priceText);
            String priceOriginalText = typedArray.getString(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardPriceOriginal);
            if (priceOriginalText == null) {
                priceOriginalText = "";
            } else {
                Intrinsics.checkNotNull(priceOriginalText);
            }
            setPriceOriginal(priceOriginalText);
            String placeholderAttr = typedArray.getString(cn.cynevik.assistant.android.R.styleable.VipCard_vipCardPlaceholder);
            // The placeholder reuses the placeholderText local declared above, which keeps its
            // initial value when the attribute is missing.
            if (placeholderAttr != null) {
                Intrinsics.checkNotNull(placeholderAttr);
                placeholderText = placeholderAttr;
            }
            setPlaceholder(placeholderText);
        } catch (Throwable throwable) {
            throw throwable;
        }
        // Recycling comes after every attribute is read; when a read throws, the exception leaves
        // the constructor before this line.
        typedArray.recycle();
        // OR-ing keeps the paint flags the TextView already has.
        applyStrikeThrough();
        // Repeats the visibility pass setMMode already made, so the final state matches mMode
        // after all attributes are applied.
        updateVisibility();
    }

    /**
     * Bridge constructor: bit 2 of mask swaps attributeSet for null and bit 4 swaps defStyle for
     * 0. For example, mask 4 from the two-argument constructor yields (context, attributeSet, 0);
     * mask 6 would drop both.
     */
    public VipCard(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    private final void applyStrikeThrough() {
        // Paint flags persist across setText, so the strike-through set once here stays when
        // setPriceOriginal later changes the text.
        this.priceOriginalView.setPaintFlags(this.priceOriginalView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The prompt view is never toggled, so it shows in every mode.
     */
    private final void updateVisibility() {
        // GONE rather than INVISIBLE removes the hidden views from layout, so the card keeps no
        // space for them.
        if (this.mMode == 2) {
            this.priceView.setVisibility(View.GONE);
            this.priceOriginalView.setVisibility(View.GONE);
            this.promotionView.setVisibility(View.GONE);
            this.placeholderView.setVisibility(View.VISIBLE);
        } else {
            this.priceView.setVisibility(View.VISIBLE);
            this.priceOriginalView.setVisibility(View.VISIBLE);
            this.promotionView.setVisibility(View.VISIBLE);
            this.placeholderView.setVisibility(View.GONE);
        }

    }

    /**
     * Accepts any int and re-applies visibility at once; only the value 2 is treated differently.
     */
    public final void setMMode(int mMode) {
        this.mMode = mMode;
        updateVisibility();
    }

    public final void setPlaceholder(String value) {
        // Rejects null with an exception before any state changes, so the field and the TextView
        // stay equal; the four setters below follow the same pattern.
        Intrinsics.checkNotNullParameter(value, "value");
        this.placeholder = value;
        this.placeholderView.setText(value);
    }

    public final void setPrice(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.price = value;
        this.priceView.setText(value);
    }

    public final void setPriceOriginal(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.priceOriginal = value;
        this.priceOriginalView.setText(value);
    }

    public final void setPromotion(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.promotion = value;
        this.promotionView.setText(value);
    }

    public final void setPrompt(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.prompt = value;
        this.promptView.setText(value);
    }

    public final int getMMode() {
        return mMode;
    }

    public final String getPlaceholder() {
        return placeholder;
    }

    public final String getPrice() {
        return price;
    }

    public final String getPriceOriginal() {
        return priceOriginal;
    }

    public final String getPromotion() {
        return promotion;
    }

    public final String getPrompt() {
        return prompt;
    }


    /**
     * Declares no members besides its constructors; the public one takes a marker argument and
     * delegates to the private one so the static Companion field can create it.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
