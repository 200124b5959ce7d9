/*
 * A horizontal-layout item that shows one tag's name and, on long press, opens a PopTip at that
 * text so the tag at its position can be removed. The constructor inflates the item layout into
 * itself before any data is set, so setData can rely on the text view existing.
 */
package cc.lanromex.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.bean.TagsBean;

/**
 * 类描述：标签item
 */
public class ItemText extends LinearLayout {
    private TextView text;
    private Context mContext;
    public ItemText(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout directly to the item, so findViewById
        // below searches the just-added views.
        View view = View.inflate(getContext(), R.layout.x_item_tip_text, this);
        text = (TextView) view.findViewById(R.id.tip_text);
    }

    /**
     * 设置界面数据
     * @param tip
     */
    public void setData(TagsBean.TagsDataBean.TagsParentBean.TagsSubBean tip,final int position,int visible_position,boolean bol,final String delType) {
        if(tip!=null){
          text.setText(tip.getName());
        }
        if(!bol){
            if(visible_position==position){
                text.setText("");
            }
        }
        text.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The popup receives the position and delType so its delete broadcast names the
                // right item; returning true consumes the long press so no plain click fires after
                // it.
                PopTip popDel = new PopTip(mContext, v, position,delType);
                popDel.showDownLeftToRight();
                return true;
            }
        });

    }
}
