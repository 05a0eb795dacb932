/*
 * Shows events under sticky headers, either the user's own picks or one league's games, fetched
 * from a web service for a date window. Each onResume calls updateList, which requests the current
 * window unless its start matches lastLoadedTime. Replies pass through setGamesList into the
 * events list that the adapter was built over. In league mode, scrolling to the bottom moves the
 * window a week forward and fetches again, with mLoading blocking overlapping loads and
 * mEmptyResultCounter stopping paging after three empty replies. The host activity must be a
 * MainView.
 */
package com.syrelia.android.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.SyreLiaConsts;
import com.syrelia.android.client.R;
import com.syrelia.android.client.cmn.Event;
import com.syrelia.android.client.cmn.GamesResult;
import com.syrelia.android.client.fragments.listeners.ListItemClickListener;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.utils.InternetConnectivity;
import com.syrelia.android.client.utils.StickySeparatedListAdapter;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.DateRequest;
import com.syrelia.android.client.webservices.cmn.GamesInLeagueRequest;
import com.syrelia.android.client.webservices.cmn.GamesInLeagueResponse;
import com.syrelia.android.client.webservices.cmn.MyPicksRequest;
import com.syrelia.android.client.webservices.cmn.MyPicksResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyPicksFragment extends Fragment implements ListItemClickListener {

	private static final String LAST_LOADED_TIME_STATE_KEY = "lastLoadedTime";
	/**
	 * Paging stops once this many league replies have come back empty; only resetScrollPosition
	 * sets the counter back to zero.
	 */
	private static int MAX_EMPTY_RESPONSES = 3;
	private int scrollPos;
	private long lastLoadedTime;
	private ErrorHandler mErrorHandler;
	private InternetConnectivity connectivity;
	private StickyListHeadersListView stickyList;
	/**
	 * Shared with the adapter: new results are appended here and appear after
	 * notifyDataSetChanged.
	 */
	private List<Event> events = new ArrayList<Event>();
	private StickySeparatedListAdapter adapter;
	private boolean isMyPicks;
	private Date mCurrentDate;
	private Date mEndDate;
	private int mEmptyResultCounter;
	private boolean mLoading;
	private int sportId;
	private int leagueId;
	private Date lastLoadedDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null && savedInstanceState.containsKey(LAST_LOADED_TIME_STATE_KEY))
			lastLoadedTime = savedInstanceState.getLong(LAST_LOADED_TIME_STATE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View parentView= inflater.inflate(R.layout.fragment_mypicks, null);
		stickyList = (StickyListHeadersListView) parentView.findViewById(R.id.lvGames3);
    	stickyList.setAreHeadersSticky(true);
    	// getArguments() must be non-null here. Picks mode is the default when the flag is absent,
    	// and only league mode reads the ids and installs the paging scroll listener.
    	isMyPicks = getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS, true);
    	if(!isMyPicks){
    		// The fallback is the current field value, 0 on a fresh fragment, and updateList later
    		// sends a sport id of 0 as MainView.SPORT_ID_FAVORITES.
    		sportId = getArguments().getInt(SyreLiaConsts.SPORT_ID, sportId);
    		leagueId = getArguments().getInt(SyreLiaConsts.LEAGUE_ID, leagueId);
    		stickyList.setOnScrollListener(getOnScrollListener());
    	}
    	adapter = new StickySeparatedListAdapter(getActivity(), R.id.txtCenterCellRow1, events, isMyPicks, this, leagueId);
        stickyList.setAdapter(adapter);

		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainView) getActivity()).hideError();
		super.onAttach(getActivity());
        connectivity = new InternetConnectivity(getActivity());
        // Without a connection only the error is shown; onResume still calls updateList
        // afterwards.
        if (!connectivity.isAvailable()) {
            ((MainView) getActivity()).showError(ConnectionErrorListener.ErrorType.INTERNET_CONNECTIVITY_ERROR);
            toggleProgressBar(false);
        }
        
        mErrorHandler = new ErrorHandler((MainView) getActivity());
	}
	
	private AbsListView.OnScrollListener getOnScrollListener(){
		return new AbsListView.OnScrollListener() {
        	 
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
     
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              // Worked example: first visible 10 and 5 visible gives lastInScreen 15; with 12
              // items plus 3 header views totalItemCount becomes 15, so the end is reached and a
              // load can start.
              int lastInScreen = firstVisibleItem + visibleItemCount;
              totalItemCount = totalItemCount + stickyList.getHeaderViewsCount();
              if((lastInScreen == totalItemCount) && totalItemCount >= visibleItemCount && lastInScreen > 0 && totalItemCount > 0 && !mLoading 
            		  && mEmptyResultCounter < MAX_EMPTY_RESPONSES){
            	    // reached the end of the list: load the next week
            	    Calendar cal = Calendar.getInstance();
            	  	// The next window starts where the last one ended and spans seven days, so 9th
            	  	// to 17th becomes 17th to 24th.
            	  	cal.setTime(mEndDate);
            	  	mCurrentDate = cal.getTime();
            	    cal.add(Calendar.DAY_OF_MONTH, 7);
           	    	mEndDate = cal.getTime();	
            	    updateList(isMyPicks);
            	    // setGamesList, a failed request and onListItemClick clear this flag again.
            	    mLoading = true;
              }
          }
      };
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a window that was actually requested is saved. onCreate reads it back, but on a new
		// instance mCurrentDate starts null, so the first updateList builds a fresh window anyway.
		if (mCurrentDate != null) {
			lastLoadedTime = mCurrentDate.getTime();
			outState.putLong(LAST_LOADED_TIME_STATE_KEY, lastLoadedTime);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Clears the window and every loaded event so the next updateList starts again from yesterday,
	 * and re-enables paging after empty replies.
	 */
	public void resetScrollPosition() {
		mEmptyResultCounter = 0;
		mCurrentDate = null;
		mEndDate = null;
		events.clear();
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateList(isMyPicks);
	}

	public void updateList(boolean myPicks) {
		
		((MainView) getActivity()).setProgressUpper(100);
		isMyPicks = myPicks;
		getActivity().setTitle(myPicks ? R.string.my_picks : R.string.games);

		toggleProgressBar(true);

		DateRequest request = myPicks ? new MyPicksRequest() : new GamesInLeagueRequest();
		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// Both dates are set and cleared together, so here either both are null or neither is. A
		// new window runs from yesterday to a week from today: on the 10th, minus one day gives
		// the 9th and plus eight more gives the 17th.
		if (mCurrentDate == null && mEndDate == null) {
			mCurrentDate = new Date();
			cal.setTime(mCurrentDate);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			mCurrentDate = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 8);
			mEndDate = cal.getTime();
		} else if (mCurrentDate.getTime() == lastLoadedTime) {
			// this range has already been loaded
			toggleProgressBar(false);
			return;
		}


		// Dates go out as yyyy-MM-dd in Locale.US, so the digits don't depend on the device
		// locale.
		request.setStartDate(df.format(mCurrentDate));
		request.setEndDate(df.format(mEndDate));
        request.setToken(TokenPrefs.getToken(getActivity()));
        if(!myPicks){
        	((GamesInLeagueRequest)request).setLeagueId(leagueId);
            ((GamesInLeagueRequest)request).setSportId(sportId == 0 ? MainView.SPORT_ID_FAVORITES : sportId);
            ((MainView) getActivity()).setSelectedLeague(sportId, leagueId, false);
        }
        executeTask(myPicks, request);

	}

	/**
	 * Both branches hand results to setGamesList only while the fragment is still attached,
	 * because a reply can arrive after the activity is gone.
	 */
	private void executeTask(boolean myPicks, DateRequest request) {
		if(myPicks)
			new WebServiceTask<MyPicksRequest, MyPicksResponse>(Operation.GET_MY_PICKS, MyPicksResponse[].class, new Callback<MyPicksResponse>() {

				@Override
				public void onServiceSuccess(MyPicksResponse... response) {
					if(getActivity() != null){
						mErrorHandler.handleMessage("success");
						// Assumes the reply array holds at least one element. An empty picks reply
						// never reaches setGamesList, so it does not count toward
						// MAX_EMPTY_RESPONSES.
						if(response[0].getResults().length == 0){
							toggleProgressBar(false);
							mErrorHandler.handleMessage(getString(R.string.result_empty_message));
						}else{
							setGamesList(response[0].getResults());
						}
					}
				}

				@Override
				public void onServiceError(String errorMessage) {
					toggleProgressBar(false);
					mErrorHandler.handleMessage(errorMessage);
				}

			}).executeQuickly((MyPicksRequest)request);
		else
			new WebServiceTask<GamesInLeagueRequest, GamesInLeagueResponse>(Operation.GET_GAMES_IN_LEAGUE, GamesInLeagueResponse[].class, new Callback<GamesInLeagueResponse>() {

				@Override
				public void onServiceSuccess(GamesInLeagueResponse... response) {
					mErrorHandler.handleMessage("success");
					// Unlike the picks branch, an empty league reply is passed on, and there it
					// increments mEmptyResultCounter.
					if(getActivity() != null)
						setGamesList(response[0].getResults());
				}

				@Override
				public void onServiceError(String errorMessage) {
					// Clearing the flag lets the next scroll to the bottom start another load.
					mLoading = false;
					toggleProgressBar(false);
					mErrorHandler.handleMessage(errorMessage);
				}

			}).executeQuickly((GamesInLeagueRequest)request);
	}

	private void toggleProgressBar(boolean visibility) {
		if (getActivity() != null)
			getActivity().setProgressBarIndeterminateVisibility(visibility);
	}

	public void setGamesList(GamesResult[] results){
		stickyList.setVisibility(View.VISIBLE);
    	// An empty reply adds no events but counts toward the limit that stops paging.
    	if(results.length == 0)
    		mEmptyResultCounter++;
    	if(results.length > 0){
    		for(int i = 0; i < results.length; i++) {
                for(int j = 0; j < results[i].getEvents().length; j++) {
                	events.add(results[i].getEvents()[j]);
                }
            }  
    	}
        adapter.notifyDataSetChanged();
        stickyList.invalidate();
    	toggleProgressBar(false);
    	// The scroll position is restored only after a full reload, not after a page appended by
    	// scrolling. League mode uses scrollPos from the last click, and picks mode uses the
    	// position stored in MainView.
    	if(!mLoading){
    		if(!isMyPicks){
    			stickyList.setSelectionFromTop(scrollPos, 0);
    		} else{
    			if(getActivity() != null && getActivity() instanceof MainView){
	    			MainView mv = (MainView) getActivity();
	    			stickyList.setSelectionFromTop(mv.getMyPicksScrollPosition(), 0);
    			}
    		}
    	}
  		mLoading = false;
    }

	@Override
	public void onListItemClick(int scrollPos) {
		mLoading = false;
		this.scrollPos = scrollPos;
		// Marking the current window as loaded makes the updateList from the next onResume return
		// early and keep the list; mCurrentDate must already be set by an earlier updateList.
		lastLoadedTime = mCurrentDate.getTime();
		if(isMyPicks && getActivity() != null && getActivity() instanceof MainView){
			MainView mv = (MainView) getActivity();
			mv.setMyPicksScrollPosition(this.scrollPos);
		}
	}

}
