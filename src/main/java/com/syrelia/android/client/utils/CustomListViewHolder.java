/*
 * Holds references to the views of one list row so code filling the row can reach them without
 * looking them up again. The fields fall into a left cell, a center cell with three text rows, an
 * image, a button, and the layouts that contain them. Every field is read and written only through
 * its plain getter and setter, with no checks. Any field that is never set stays null, and the id
 * stays 0.
 */
package com.syrelia.android.client.utils;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomListViewHolder {

	/**
	 * An int that is not tied to any view. It is 0 until setId is called.
	 */
	private int id;
	
	/**
	 * The left cell's views: a first text row, then two team texts with an image and a "VS" text
	 * between them.
	 */
	private TextView txtLeftCellRow1;
	private TextView txtLeftCellRow2Team1;
	private ImageView imgBall;
	private TextView txtVS;
	private TextView txtLeftCellRow2Team2;
	
	
	/**
	 * The center cell's three stacked text rows.
	 */
	private TextView txtCenterCellRow1;
	private TextView txtCenterCellRow2;
	private TextView txtCenterCellRow3;
	
	private ImageView imgAdv;
	
	private Button btnTournament;
	
	/**
	 * The row and cell containers, kept so their look can be changed as a whole.
	 */
	private LinearLayout llListItem;
	private RelativeLayout rlLeftCell;
	private LinearLayout llCenterCell;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public TextView getTxtLeftCellRow1() {
		return txtLeftCellRow1;
	}
	public void setTxtLeftCellRow1(TextView txtLeftCellRow1) {
		this.txtLeftCellRow1 = txtLeftCellRow1;
	}
	public ImageView getImgBall() {
		return imgBall;
	}
	public void setImgBall(ImageView imgBall) {
		this.imgBall = imgBall;
	}
	public TextView getTxtLeftCellRow2Team1() {
		return txtLeftCellRow2Team1;
	}
	public void setTxtLeftCellRow2Team1(TextView txtLeftCellRow2Team1) {
		this.txtLeftCellRow2Team1 = txtLeftCellRow2Team1;
	}
	public TextView getTxtVS() {
		return txtVS;
	}
	public void setTxtVS(TextView txtVS) {
		this.txtVS = txtVS;
	}
	public TextView getTxtLeftCellRow2Team2() {
		return txtLeftCellRow2Team2;
	}
	public void setTxtLeftCellRow2Team2(TextView txtLeftCellRow2Team2) {
		this.txtLeftCellRow2Team2 = txtLeftCellRow2Team2;
	}
	public TextView getTxtCenterCellRow1() {
		return txtCenterCellRow1;
	}
	public void setTxtCenterCellRow1(TextView txtCenterCellRow1) {
		this.txtCenterCellRow1 = txtCenterCellRow1;
	}
	public TextView getTxtCenterCellRow2() {
		return txtCenterCellRow2;
	}
	public void setTxtCenterCellRow2(TextView txtCenterCellRow2) {
		this.txtCenterCellRow2 = txtCenterCellRow2;
	}
	public TextView getTxtCenterCellRow3() {
		return txtCenterCellRow3;
	}
	public void setTxtCenterCellRow3(TextView txtCenterCellRow3) {
		this.txtCenterCellRow3 = txtCenterCellRow3;
	}
	public Button getBtnTournament() {
		return btnTournament;
	}
	public void setBtnTournament(Button btnTournament) {
		this.btnTournament = btnTournament;
	}
	public ImageView getImgAdv() {
		return imgAdv;
	}
	public void setImgAdv(ImageView imgAdv) {
		this.imgAdv = imgAdv;
	}
	public LinearLayout getLlListItem() {
		return llListItem;
	}
	public void setLlListItem(LinearLayout llListItem) {
		this.llListItem = llListItem;
	}
	public RelativeLayout getRlLeftCell() {
		return rlLeftCell;
	}
	public void setRlLeftCell(RelativeLayout rlLeftCell) {
		this.rlLeftCell = rlLeftCell;
	}
	public LinearLayout getLlCenterCell() {
		return llCenterCell;
	}
	public void setLlCenterCell(LinearLayout llCenterCell) {
		this.llCenterCell = llCenterCell;
	}
	
}
