/*
 * Shows a list of onboarding entries fetched from a web service, or hands control back to the
 * hosting MainView when there are none. onCreate starts the request through updateList before any
 * view exists, onCreateView binds the ListView, and onActivityCreated checks connectivity and
 * creates the error handler that both callbacks use. Results reach setData, which either builds an
 * adapter over the array or asks the activity to redirect. The host activity must be a MainView,
 * since every access to it casts to that type.
 */
package com.syrelia.android.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.R;
import com.syrelia.android.client.cmn.Onboarding;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.utils.InternetConnectivity;
import com.syrelia.android.client.utils.OnboardingAdapter;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.OnboardingRequest;
import com.syrelia.android.client.webservices.cmn.OnboardingResponse;

public class OnboardingFragment extends Fragment{

	private InternetConnectivity connectivity;
	private ErrorHandler mErrorHandler;
	private ListView onboardingList;
	private OnboardingAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request starts here, before onCreateView, so the list view is only touched later,
		// when a callback delivers data.
		updateList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);

        // Inflating with a null parent leaves the view unattached; the fragment manager adds the
        // returned view itself.
        View parentView = inflater.inflate(R.layout.fragment_onboarding, null);
        onboardingList = (ListView) parentView.findViewById(R.id.lvOnboarding);
		
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		((MainView) getActivity()).hideError();

		super.onAttach(this.getActivity());
		connectivity = new InternetConnectivity(getActivity());
		
		// When offline, the error is shown and the spinner is hidden, but the request already
		// started in onCreate is not cancelled.
		if(!connectivity.isAvailable()) {//no internet
			((MainView)getActivity()).showError(ConnectionErrorListener.ErrorType.INTERNET_CONNECTIVITY_ERROR);
			toggleProgressBar(false);
		}
		
		// This is the only place mErrorHandler is assigned, and both service callbacks call it.
		mErrorHandler = new ErrorHandler((MainView)getActivity());
	}
	
	public void updateList()
	{
		((MainView)getActivity()).setProgressUpper(100);
		toggleProgressBar(true);
		
		OnboardingRequest request = new OnboardingRequest();
		
		// getToken returns null when no token has been saved, so the request is then sent with a
		// null token.
		request.setToken(TokenPrefs.getToken(getActivity()));
		new WebServiceTask<>(Operation.ONBOARDING, OnboardingResponse[].class, new Callback<OnboardingResponse>(){
			@Override
			public void onServiceSuccess(OnboardingResponse... response) {
				toggleProgressBar(false);
				mErrorHandler.handleMessage("success");
				// The check skips the list update if the fragment was detached while the request
				// ran; only the first response element is read.
				if(getActivity()!=null)
                setData(response[0].getOnboardings());
			}
			
			@Override
			public void onServiceError(String errorMessage) {
				toggleProgressBar(false);
				// A failed request takes the same path as an empty result, so the activity's
				// redirect runs, if the fragment is still attached.
				if(getActivity()!=null)
				setData(null);
				mErrorHandler.handleMessage(errorMessage);
			}}).
			executeQuickly(new OnboardingRequest[] {request});
	}
	
	/**
	 * Does nothing while detached, so late callbacks cannot reach a missing activity.
	 */
	private void toggleProgressBar(boolean visible) {
		if(getActivity()!=null)
		getActivity().setProgressBarIndeterminateVisibility(visible);
	}
	
	public void setData(Onboarding[] onboardings)
	{
		// A null array and an empty array both take the redirect branch.
		if (onboardings != null && onboardings.length > 0) {
			adapter = new OnboardingAdapter(getActivity(),
					R.id.txtItemTitle, onboardings);
			adapter.notifyDataSetChanged();
			onboardingList.setAdapter(adapter);
		} else {
			((MainView) getActivity()).redirectFromOnboarding(0, MainView.SPORT_ID_FAVORITES);
			}
	}
}
