/*
 * Fills a TagInfo from a tap position given as fractions of the image, choosing which side the tag
 * label points to from x and turning the fractions into pixel margins for that side. setTagInfo
 * writes into the caller's object and returns the same instance; margins for the unused side are
 * zeroed so a reused TagInfo does not keep old values.
 */
package cc.lanromex.utils;

import android.content.Context;

import cc.android.utils.CcAppUtil;
import cc.lanromex.tag.view.TagInfo;

import java.util.Random;

public class TagsUtil {
    /**
     * 设置标签信息
     */
    public static TagInfo setTagInfo(Context mContext,TagInfo tagInfo, String id, String cate_name, float x, float y, int w, int h) {
        tagInfo.id = id;
        tagInfo.bid = 2L;
        tagInfo.bname = cate_name;
        tagInfo.direct = getRandomDirection(x);
        tagInfo.pic_x = 50;
        tagInfo.pic_y = 50;
        tagInfo.type = getRandomType();
        switch (tagInfo.direct) {
            case Left:
                tagInfo.leftMargin = getLeftMarginSize(mContext, x);
                tagInfo.topMargin = getTopMarginSize(mContext, y, w, h);
                tagInfo.bottomMargin = 0;
                tagInfo.rightMargin = 0;
                break;

            case Right:
                tagInfo.rightMargin = getRightMarginSize(mContext, x);
                tagInfo.topMargin = getTopMarginSize(mContext, y, w, h);
                tagInfo.bottomMargin = 0;
                tagInfo.leftMargin = 0;
                break;
        }
        return tagInfo;
    }

    public static int getLeftMarginSize(Context context, float x) {
        // x is a fraction of screen width: with x = 0.3 on a 1080-pixel-wide screen the left
        // margin is 324.
        int lm = (int) ((CcAppUtil.getDisplayMetrics(context).widthPixels) * x);
        return lm;
    }
    public static int getRightMarginSize(Context context, float x) {
        // Measures from the right edge: x = 0.3 on a 1080-pixel-wide screen gives 1080 * 0.7 =
        // 756.
        int rm = (int) ((CcAppUtil.getDisplayMetrics(context).widthPixels) * (1 - x));
        return rm;
    }

    public static int getTopMarginSize(Context context, float y, int width, int height) {
        // 知道了宽是相对屏幕宽度的百分之多少，就能得到制定比例的图片的宽度
        // width : height = new_width : new_heigh
        // 求出新的高度
        int new_height = ImageUtil.getImageNewHight(context, width, height);
        // y is a fraction of the scaled image height: a new height of 800 with y = 0.25 gives a
        // top margin of 200.
        int tm = (int) (new_height * y);
        return tm;
    }

    /**
     * Not random despite its name: 0.5 to under 0.8 and above 0 up to 0.2 give Left, between 0.2
     * and 0.5 or between 0.8 and 1 give Right. Every other x, including exactly 0.8, 0 or below,
     * and 1 or above, falls to Left, so 0.2 is Left and 0.8 is Left.
     */
    public static TagInfo.Direction getRandomDirection(float x) {
        TagInfo.Direction d = null;
        if (0.5 <= x && x < 0.8) {
            d = TagInfo.Direction.Left;
        } else if (0.2 < x && x < 0.5) {
            d = TagInfo.Direction.Right;
        } else if (0.0 < x && x <= 0.2) {
            d = TagInfo.Direction.Left;
        } else if (0.8 < x && x < 1.0) {
            d = TagInfo.Direction.Right;
        } else {
            d = TagInfo.Direction.Left;
        }
        return d;
    }

    /**
     * Returns TagInfo.Type.Exists on every call, whatever index the Random produces.
     */
    public static TagInfo.Type getRandomType() {
        TagInfo.Type type;

        Random random = new Random();
        int index = random.nextInt(TagInfo.Type.size());
        type = TagInfo.Type.Exists;
        return type;
    }
}
