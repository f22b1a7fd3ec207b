/*
 * Shows each Rules entry of a list as one row with its received and sent message texts and an
 * on/off toggle image. Tapping the toggle flips the rule's onoff flag between 0 and 1, stores the
 * new value with WhatAppManager.update under the rule's id, updates the in-memory object, and then
 * calls notifyDataSetChanged so the rows are drawn again. The adapter keeps the caller's list
 * reference, so changes the caller makes to that list appear after the next notify.
 */
package selmeno.auto.responseforwatsup.AdapterFol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import selmeno.auto.responseforwatsup.ModelFol.Rules;
import selmeno.auto.responseforwatsup.MyUtils;
import selmeno.auto.responseforwatsup.R;
import selmeno.auto.responseforwatsup.WhatAppManager;

public class Ad_Rules extends BaseAdapter {
	ArrayList<Rules> alrules = new ArrayList<>();
	Context cn;

	public Ad_Rules(Context cn, ArrayList<Rules> alrules) {
		this.cn = cn;
		this.alrules = alrules;
	}

	@Override
	public int getCount() {

		return alrules.size();
	}

	@Override
	public Rules getItem(int position) {
		return alrules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inf = LayoutInflater.from(cn);
		// A new row is inflated on every call; convertView is not reused.
		View v = inf.inflate(R.layout.ad_rule, parent, false);

		Rules r = alrules.get(position);

		RelativeLayout laymain = (RelativeLayout) v.findViewById(R.id.laymain);
		TextView setrecmsg = (TextView) v.findViewById(R.id.setrecmsg);
		TextView setsendmsg = (TextView) v.findViewById(R.id.setsendmsg);
		ImageView btnonoff = (ImageView) v.findViewById(R.id.btnonoff);
		ImageView imgrec = (ImageView) v.findViewById(R.id.imgrec);
		ImageView imgsend = (ImageView) v.findViewById(R.id.imgsend);

		// The row, toggle and icon sizes come from MyUtils.getParams; imgrec and imgsend share one
		// params object.
		RelativeLayout.LayoutParams layoutParams = MyUtils.getParams(1025,
				216, cn);
		laymain.setLayoutParams(layoutParams);
		layoutParams = MyUtils.getParams(143, 64, cn);
		btnonoff.setLayoutParams(layoutParams);
		layoutParams = MyUtils.getParams(28, 32, cn);
		imgrec.setLayoutParams(layoutParams);
		imgsend.setLayoutParams(layoutParams);

		// Only a value of exactly 1 shows the "on" image; any other value shows "off".
		if (r.getOnoff() == 1)
			btnonoff.setImageResource(R.drawable.toggle_on);
		else
			btnonoff.setImageResource(R.drawable.toggle_off);

		setrecmsg.setText(r.getRecMsg());
		setsendmsg.setText(r.getSendMsg());

		btnonoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rule is read again by the captured position at click time, not taken from
				// the row's outer variable.
				Rules r = alrules.get(position);
				int onoff = r.getOnoff();
				// For example, 0 becomes 1, while 1 or any other value becomes 0.
				if (onoff == 0)
					onoff = 1;
				else
					onoff = 0;
				// The stored value is written before the in-memory object changes, and the redraw
				// after it shows the new image.
				WhatAppManager.update(r.getId(), onoff);
				
				r.setOnoff(onoff);
				notifyDataSetChanged();
			}
		});

		return v;
	}

}
