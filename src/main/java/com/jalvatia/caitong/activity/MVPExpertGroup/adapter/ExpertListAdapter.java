/*
 * Adapter that shows one row per expert from a list fixed at construction. A row layout is
 * inflated once, its child views are cached in a ViewHolder stored as the view's tag, and recycled
 * rows reuse that holder. Each bind fills in the name, description, level and follow count with
 * string-resource prefixes and loads the avatar image.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.utils.ImageLoader;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

    private List<Expert> experts;

    public ExpertListAdapter(List<Expert> experts) {
        this.experts = experts;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the activity always passes a list, possibly empty.
        return experts.size();
    }

    @Override
    public Object getItem(int position) {
        return experts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells ListView that items may be separators, so it checks each item's enabled state.
        return false;
    }

    private int selectedIndex = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Expert expert = experts.get(position);
        // Inflates and caches views only for new rows; recycled rows skip the findViewById lookups
        // through the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_list_expert, null);

            holder = new ViewHolder();
            holder.avatarView = convertView.findViewById(R.id.img_expert_avatar);
            holder.nameView = convertView.findViewById(R.id.text_expert_name);
            holder.levelView = convertView.findViewById(R.id.text_expert_level);
            holder.followCountView = convertView.findViewById(R.id.text_expert_follow_count);
            holder.depictView = convertView.findViewById(R.id.text_expert_depict);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(expert.getZhuanJiaName());
        holder.depictView.setText(parent.getContext().getString(R.string.expert_prefix_depict) + expert.getDepict());
        // Level is shown as a percentage by appending % after the prefix and value.
        holder.levelView.setText(parent.getContext().getString(R.string.expert_prefix_level) + expert.getZjLevel() + "%");
        holder.followCountView.setText(parent.getContext().getString(R.string.expert_prefix_follow_count) + expert.getGzCount());
        // The avatar URL is the fixed image path plus the expert's head file name; the default
        // lottery image shows until the image loads or if it fails.
        String url = "https://img.images-host.example/userhead/" + expert.getZhuanjiaHead();
        new ImageLoader().displayImage(holder.avatarView, url, R.drawable.lottery_images_default);
        return convertView;
    }

    //容器
    class ViewHolder {
        public ImageView avatarView = null;
        public TextView nameView = null;
        public TextView levelView = null;
        public TextView followCountView = null;
        public TextView depictView = null;
    }
}
