package com.bravitor.RKB;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One gift card: its first child is the closed face, its second the opened back. The tag holds
 * the card's index. A click on the face turns the card over and tells Game which card it was.
 */
public class CardFlip extends FrameLayout {

    public CardFlip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final View face = getChildAt(0);
        final View back = getChildAt(1);
        face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                face.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                ((Game) getContext()).cardSelected(Integer.parseInt(String.valueOf(getTag())));
            }
        });
    }
}
