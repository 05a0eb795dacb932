package com.facebook.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK's FriendPickerFragment: a single-select list of the
 * friends a test gave with setFriends (none otherwise), by name, and a Done button. Tapping a row
 * (or a test's select call) picks that friend.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser> {
	private static List<GraphUser> friends = Collections.emptyList();

	private final List<GraphUser> shown = new ArrayList<>();
	private final List<GraphUser> selection = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	/**
	 * The arguments are ignored, while the SDK's picker reads its settings, such as multi-select,
	 * from them.
	 */
	public FriendPickerFragment(Bundle args) {
	}

	/**
	 * The constructor the system calls when it recreates the fragment.
	 */
	public FriendPickerFragment() {
	}

	/**
	 * Test hook: the friends every picker offers.
	 */
	public static void setFriends(List<GraphUser> users) {
		friends = users;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> select(shown.get(position)));
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		Button done = new Button(getActivity());
		done.setText("Done");
		done.setOnClickListener(v -> onDoneButtonClickedListener.onDoneButtonClicked(this));
		layout.addView(done);
		loadData(false);
		return layout;
	}

	/**
	 * Shows the friends set by setFriends.
	 */
	public void loadData(boolean forceReload) {
		// forceReload is ignored and the list always comes from setFriends, where the SDK queries
		// the Graph API for the user's friends.
		shown.clear();
		shown.addAll(friends);
		if (adapter != null) {
			adapter.clear();
			for (GraphUser user : shown) {
				adapter.add(user.getName());
			}
		}
	}

	/**
	 * Test hook (and row tap): makes the user the one picked friend.
	 */
	public void select(GraphUser user) {
		selection.clear();
		selection.add(user);
	}

	public List<GraphUser> getSelection() {
		return selection;
	}

	public void clearSelection() {
		selection.clear();
	}
}
