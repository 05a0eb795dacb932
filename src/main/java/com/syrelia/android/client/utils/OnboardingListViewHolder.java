/*
 * Plain container for one onboarding row's layout, image, title, two text rows and action button,
 * plus an int id. OnboardingAdapter fills the view fields once, when a row is inflated. It
 * overwrites the id on every bind.
 */
package com.syrelia.android.client.utils;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one onboarding row. OnboardingAdapter keeps it in the row's tag.
 */
public class OnboardingListViewHolder {

	/**
	 * Holds the list position last bound, set from getView each time the row is reused. It is 0
	 * before the first bind.
	 */
	private int id;
	
	/**
	 * The row's root layout, whose background getView resets on each bind.
	 */
	private LinearLayout llOnboardingItem;
	/**
	 * Shown with a Picasso-loaded image when the item has an image URL, and hidden (GONE) when it
	 * does not.
	 */
	private ImageView imgSport;
	private TextView txtItemTitle;
	private TextView txtFirstRow;
	private TextView txtSecondRow;
	/**
	 * Its label, background and click listener are all replaced on each bind.
	 */
	private Button btnItemAction;
		
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public LinearLayout getLlOnboardingItem() {
		return llOnboardingItem;
	}

	public void setLlOnboardingItem(LinearLayout llOnboardingItem) {
		this.llOnboardingItem = llOnboardingItem;
	}

	public ImageView getImgSport() {
		return imgSport;
	}

	public void setImgSport(ImageView imgSport) {
		this.imgSport = imgSport;
	}

	public TextView getTxtItemTitle() {
		return txtItemTitle;
	}

	public void setTxtItemTitle(TextView txtItemTitle) {
		this.txtItemTitle = txtItemTitle;
	}

	public Button getBtnItemAction() {
		return btnItemAction;
	}

	public void setBtnItemAction(Button btnItemAction) {
		this.btnItemAction = btnItemAction;
	}

	public TextView getTxtFirstRow() {
		return txtFirstRow;
	}

	public void setTxtFirstRow(TextView txtFirstRow) {
		this.txtFirstRow = txtFirstRow;
	}

	public TextView getTxtSecondRow() {
		return txtSecondRow;
	}

	public void setTxtSecondRow(TextView txtSecondRow) {
		this.txtSecondRow = txtSecondRow;
	}

}
