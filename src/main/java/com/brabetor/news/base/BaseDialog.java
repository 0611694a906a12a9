/*
 * Fluent wrapper around Dialog. The constructor removes the title, makes the window background
 * transparent and sets a 0.6 dim. Each setter changes the window or the dialog and returns this,
 * so calls can be chained. AnimInType picks one of five window animation styles by its integer.
 */
package com.brabetor.news.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.brabetor.news.R;

import java.util.Objects;

/**
 *  dialog的封装
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        // A theme of 0 lets Dialog use the context's default dialog theme.
        this(context,0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Requested in the constructor because window features must be set before any content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent drawable replaces the default frame, so the content layout's own shape
        // shows at the edges.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        this.getWindow().setBackgroundDrawable(drawable);
        // The dialog dims what is behind it by 60% unless dimAmount is called again.
        dimAmount(0.6f);
    }

    /**
     * 设置单独布局
     * @param layoutResID               布局id
     * @return                          返回当前dialog
     */
    public BaseDialog contentView(@LayoutRes int layoutResID){
        getWindow().setContentView(layoutResID);
        return this;
    }

    /***
     * 设置单独布局
     * @param view                      布局实例
     * @return                          返回当前dialog
     */
    public BaseDialog contentView(View view){
        getWindow().setContentView(view);
        return this;
    }

    /***
     * 设置单独布局
     * @param view                      布局实例
     * @param params                    布局参数
     * @return                          返回当前dialog
     */
    public BaseDialog contentView(View view, ViewGroup.LayoutParams params){
        getWindow().setContentView(view,params);
        return this;
    }

    /***
     * 设置宽高
     * @param params             布局宽高
     * @return                          返回当前dialog
     */
    public BaseDialog layoutParams(ViewGroup.LayoutParams params){
        // Only the width and height are read from params; its other fields are ignored.
        getWindow().setLayout(params.width,params.height);
        return this;
    }

    /***
     * 设置是否触碰外部取消
     * @param canceledOnTouchOutside    true 可以   false 不可以
     * @return                          返回当前dialog
     */
    public BaseDialog canceledOnTouchOutside(boolean canceledOnTouchOutside){
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /***
     * 设置位置 Gravity.CENTER Gravity.LEFT Gravity.RIGHT...
     * @param gravity                   位置
     * @return                          返回当前dialog
     */
    public BaseDialog gravity(int gravity){
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     *  设置偏移量
     * @param x 向x偏移量
     * @param y 向y偏移量
     * @return
     */
    public BaseDialog offset(int x, int y){
        // Changes the attributes object in place; x and y are offsets from the position set by
        // gravity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = x;
        lp.y = y;
        return this;
    }

    /***
     * 黑暗度
     * @param dimAmount
     * @return
     */
    public BaseDialog dimAmount(float dimAmount){
        // Writes into the attributes object directly, the same way offset does.
        getWindow().getAttributes().dimAmount = dimAmount;
        return this;
    }

    public BaseDialog animType(AnimInType animInType){
        // Switches on the enum's int; for example, BOTTOM (4) picks dialog_anim_bottom.
        switch (animInType.getIntType()){
            case 0:
                Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.dialog_zoom);
                break;
            case 1:
                Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.dialog_anim_left);
                break;
            case 2:
                Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.dialog_anim_top);
                break;
            case 3:
                Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.dialog_anim_right);
                break;
            case 4:
                Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.dialog_anim_bottom);
                break;
        }
        return this;
    }

    /***
     * 设置是否可以用返回键关闭弹出框
     * @param cancelable
     * @return
     */
    public BaseDialog setCelable(boolean cancelable){
        setCancelable(cancelable);
        return this;
    }

    public enum AnimInType {
        CENTER(0), LEFT(1), TOP(2), RIGHT(3), BOTTOM(4);
        /**
         * The code that the switch in animType reads.
         */
        final int intType;

        AnimInType(int value) {
            this.intType = value;
        }

        public int getIntType() {
            return intType;
        }
    }
}
