/*
 * Binds an array of Onboarding items to list rows. Each row shows an optional image, a title, two
 * text rows, and an action button that sends the item's league and sport ids back to MainView. Row
 * views are reused through an OnboardingListViewHolder stored in the row's tag, so lookups happen
 * only when a row is first inflated.
 */
package com.syrelia.android.client.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.R;
import com.syrelia.android.client.cmn.Onboarding;
import com.squareup.picasso.Picasso;

public class OnboardingAdapter extends ArrayAdapter<Onboarding> {

	private MainView context;
	
	public OnboardingAdapter(Context context, int textViewResourceId, Onboarding[] objects) {
		super(context, textViewResourceId, objects);

		// The constructor needs a MainView as its context. Any other Context makes this cast throw
		// ClassCastException.
		this.context = (MainView) context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		OnboardingListViewHolder myHolder;
		
		// A null convertView means a new row, so the holder is filled once here. A recycled row
		// already carries its holder in its tag.
		if (v == null){
			myHolder = new OnboardingListViewHolder();
			
			LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent, so it gets no layout params from the list.
			v = vi.inflate(R.layout.onboarding_item, null);
			
			myHolder.setLlOnboardingItem((LinearLayout) v.findViewById(R.id.llOnboardingItem));
			myHolder.setImgSport((ImageView) v.findViewById(R.id.imgSport));
			myHolder.setTxtItemTitle((TextView) v.findViewById(R.id.txtItemTitle));
			myHolder.setTxtFirstRow((TextView) v.findViewById(R.id.txtFirstRow));
			myHolder.setTxtSecondRow((TextView) v.findViewById(R.id.txtSecondRow));
			myHolder.setBtnItemAction((Button) v.findViewById(R.id.btnItemAction));
			
			v.setTag(myHolder);
		}
		else {
			myHolder = (OnboardingListViewHolder) v.getTag();
		}
		
		// Records which position the holder currently shows. It changes each time a recycled row
		// is bound again.
		myHolder.setId(position);
		
		final Onboarding item = getItem(position);
		
		//item view setup
		myHolder.getLlOnboardingItem().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gradient_active_item));
		
		//image setup
		if(item.getImageUrl()!= null && item.getImageUrl().length() > 0){
			// The visibility is set in both branches because a recycled row may have been hidden
			// when it showed an earlier item.
			myHolder.getImgSport().setVisibility(View.VISIBLE);
			// The URL is MainView.getDomain() followed by the item's relative path. adv_default is
			// shown while the image loads and again if loading fails.
			Picasso.with(context)
						.load(MainView.getDomain() + item.getImageUrl())
						.placeholder(R.drawable.adv_default)
						.error(R.drawable.adv_default)
						.into(myHolder.getImgSport());
		}
		else{
			myHolder.getImgSport().setVisibility(View.GONE);
		}
		
		//information setup
		myHolder.getTxtItemTitle().setText(item.getTitle());
		// Every text is set on each bind, so a recycled row never keeps an earlier item's content.
		myHolder.getTxtFirstRow().setText(item.getFirstRow());
		myHolder.getTxtSecondRow().setText(item.getSecondRow());
		
		// Both branches set the label and the background, so a reused button does not keep the
		// other style.
		if (item.isRewards()){
			myHolder.getBtnItemAction().setText(R.string.see_rewards);
			myHolder.getBtnItemAction().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_onboarding_rewards));
		}
		else {
			myHolder.getBtnItemAction().setText(R.string.play_now);
			myHolder.getBtnItemAction().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pick_btn_active));
		}
		
		// A new listener replaces the button's old one on each bind. It captures this item, so a
		// click acts on the row's current item.
		myHolder.getBtnItemAction().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnboardingAdapter.this.context.redirectFromOnboarding(item.getLeagueId(), item.getSportId());
			}
		});
		
		return v;
		
	}	
}
