/*
 * Fills a sticky-header list with Event rows and groups them under one date header per start day.
 * getView binds a recycled row from the event's first and second row cells: coloured team labels,
 * a sport icon, a status button or status text, a points label and a sponsor logo. getHeaderId and
 * getHeaderView both parse the first ten characters of the start date, so rows that share an id
 * also share one header that shows that day. The constructor casts the context to MainView, which
 * the button's click handler and the picked-event check rely on. The sport icon path comes from
 * the leagues last stored in preferences.
 */
package com.syrelia.android.client.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.R;
import com.syrelia.android.client.cmn.Event;
import com.syrelia.android.client.cmn.League;
import com.syrelia.android.client.fragments.listeners.ListItemClickListener;
import com.syrelia.android.client.prefs.LeaguesPrefs;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickySeparatedListAdapter extends ArrayAdapter<Event> implements StickyListHeadersAdapter,ListAdapter{

    /**
     * Passed unchanged to goToTournament when the status button is tapped.
     */
    private boolean isMyPicks;
    private ListItemClickListener mListener;
    /**
     * Zero makes the tournament click send the favorites sport id instead of the event's own
     * sport.
     */
    private final int leagueId;
    /**
     * The same object the ArrayAdapter holds, cast so MainView calls can be made; the constructor
     * throws ClassCastException for any other Context.
     */
    private MainView context;

    /**
     * Kept in the header view's tag so a recycled header skips findViewById.
     */
    class HeaderViewHolder {
        TextView txtHeader;
    }

    public StickySeparatedListAdapter(Context context, int textViewResourceId, List<Event> objects, boolean myPicks, ListItemClickListener listener, int leagueId) {
        super(context, textViewResourceId, objects);
        this.isMyPicks = myPicks;
        this.mListener = listener;
        this.leagueId = leagueId;
        this.context = (MainView) context;
    }

    @Override
    public View getView(final int itemPosition, View convertView, ViewGroup parent) {
        final CustomListViewHolder holder;

        // Only a fresh row is inflated and wired to a holder; a recycled row brings its holder
        // back through its tag, so every view reused here must have been built by this branch.
        if (convertView == null) {
            holder = new CustomListViewHolder();

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item2, null);
            holder.setLlListItem((LinearLayout) convertView.findViewById(R.id.rlListItem));
            holder.setTxtLeftCellRow1((TextView) convertView.findViewById(R.id.txtLeftCellRow1));
            holder.setImgBall((ImageView) convertView.findViewById(R.id.imgBall));
            holder.setTxtLeftCellRow2Team1((TextView) convertView.findViewById(R.id.txtLeftCellRow2Team1));
            holder.setTxtVS((TextView) convertView.findViewById(R.id.txtVS));
            holder.setTxtLeftCellRow2Team2((TextView) convertView.findViewById(R.id.txtLeftCellRow2Team2));
            holder.setBtnTournament((Button) convertView.findViewById(R.id.btnTournament));
            holder.setTxtCenterCellRow1((TextView) convertView.findViewById(R.id.txtCenterCellRow1));
            holder.setTxtCenterCellRow2((TextView) convertView.findViewById(R.id.txtCenterCellRow2));
            holder.setTxtCenterCellRow3((TextView) convertView.findViewById(R.id.txtCenterCellRow3));
            holder.setImgAdv((ImageView) convertView.findViewById(R.id.imgAdv));
            holder.setRlLeftCell((RelativeLayout) convertView.findViewById(R.id.rlLeftCell));
            holder.setLlCenterCell((LinearLayout) convertView.findViewById(R.id.llLeftBottomRow));
            convertView.setTag(holder);
        } else {
            holder = (CustomListViewHolder) convertView.getTag();
        }

        // The holder follows its view between positions on recycling, so the current position is
        // stored again on each bind.
        holder.setId(itemPosition);

        final Event item = getItem(itemPosition);

        //set drawable to Active and Inactive
        if (item.getGamesStatus().equalsIgnoreCase("active")){
            holder.getLlListItem().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gradient_active_item));
        } else {
            holder.getLlListItem().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gradient_inactive_item));
        }

        Drawable drawable;

        // set TxtLeftCellRow1 = left textview with team name text
        // set bgd color & text color
        drawable = getContext().getResources().getDrawable(R.drawable.team_bg);
        // Colours come as hex digits without '#', which is added so Color.parseColor accepts the
        // #RRGGBB or #AARRGGBB form.
        drawable.setColorFilter(Color.parseColor("#" + item.getRows().getFirst()[0].getOuterColor()), PorterDuff.Mode.SRC_ATOP);

        holder.getTxtLeftCellRow1().setText(item.getRows().getFirst()[0].getText());
        holder.getTxtLeftCellRow1().setTextColor(Color.parseColor("#" + item.getRows().getFirst()[0].getInnerColor()));
        holder.getTxtLeftCellRow1().setBackgroundDrawable(drawable);

        // When no stored league matches the sport, getImgBallUrl returns an empty string and the
        // request goes to the bare domain; the circle shows until the image loads.
        String fullUrl = MainView.getDomain() + getImgBallUrl(item.getSport());
        Picasso.with(context)
                .load(fullUrl)
                .placeholder(R.drawable.circle)
                .into(holder.getImgBall());

        // set TxtLeftCellRow2Team1 = center textview labels vs and class
        drawable = getContext().getResources().getDrawable(R.drawable.team_bg);
        // The second row's colour goes on the centre cell container, not on the team text view.
        drawable.setColorFilter(Color.parseColor("#" + item.getRows().getSecond()[0].getOuterColor()), PorterDuff.Mode.SRC_ATOP);

        holder.getTxtLeftCellRow2Team1().setText(item.getRows().getSecond()[0].getText());
        holder.getTxtLeftCellRow2Team1().setTextColor(Color.parseColor("#" + item.getRows().getSecond()[0].getInnerColor()));
        holder.getLlCenterCell().setBackgroundDrawable(drawable);

        // Text longer than three characters, such as a six-letter name, drops to 12sp and its
        // coloured badge is replaced by a transparent background; three or fewer keeps the badge
        // at 22sp. The badge is set above on every bind, so a recycled row never keeps an old
        // transparent background.
        if (item.getRows().getFirst()[0].getText() != null && item.getRows().getFirst()[0].getText().length() > 3) {
            holder.getTxtLeftCellRow1().setTextSize(12);
            holder.getTxtLeftCellRow1().setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        } else holder.getTxtLeftCellRow1().setTextSize(22);

        // This transparent background holds only for a single team: the two-team branch below sets
        // the centre cell background again.
        if (item.getRows().getSecond()[0].getText() != null && item.getRows().getSecond()[0].getText().length() > 3) {
            holder.getTxtLeftCellRow2Team1().setTextSize(12);
            holder.getLlCenterCell().setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        } else holder.getTxtLeftCellRow2Team1().setTextSize(22);

        // A second entry in the second row shows "vs" and the second team, and the centre cell
        // then takes the second team's outer colour, replacing the first team's badge or the
        // transparent background set above.
        if (item.getRows().getSecond().length > 1) {
            holder.getTxtVS().setVisibility(View.VISIBLE);
            holder.getTxtLeftCellRow2Team2().setVisibility(View.VISIBLE);

            drawable = getContext().getResources().getDrawable(R.drawable.team_bg);
            drawable.setColorFilter(Color.parseColor("#" + item.getRows().getSecond()[1].getOuterColor()), PorterDuff.Mode.SRC_ATOP);

            holder.getTxtLeftCellRow2Team2().setText(item.getRows().getSecond()[1].getText());
            holder.getTxtLeftCellRow2Team2().setTextColor(Color.parseColor("#" + item.getRows().getSecond()[1].getInnerColor()));
            holder.getLlCenterCell().setBackgroundDrawable(drawable);
        } else {
            // GONE rather than left alone, because a recycled row may still show a previous
            // event's second team.
            holder.getTxtVS().setVisibility(View.GONE);
            holder.getTxtLeftCellRow2Team2().setVisibility(View.GONE);
        }

        // A non-empty status URL turns the centre into a tappable button; otherwise the status is
        // shown as plain text.
        if (item.getStatusUrl() != null && item.getStatusUrl().length() > 0) {
            //btnTournament active
            holder.getTxtCenterCellRow1().setVisibility(View.GONE);
            holder.getBtnTournament().setVisibility(View.VISIBLE);

            holder.getBtnTournament().setText(item.getGamesStatusText());
            holder.getBtnTournament().setTextColor(getContext().getResources().getColor(R.color.FullWhite));

            if (item.getGamesStatus().equalsIgnoreCase("active")) {
                holder.getBtnTournament().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pick_btn_active));
                //check ismypick need
                if (context.isEventPicked(item.getId())) {
                    holder.getBtnTournament().setText("CHANGE PICKS");
                }
            } else {
                holder.getBtnTournament().setTextColor(getContext().getResources().getColor(R.color.FullBlack));
                holder.getBtnTournament().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pick_btn_inactive));
            }

            //set Points, if need
            if (item.getPoints() != null) {
                // Points replace any text, background and size set above. The cutoff is strict:
                // 9999 is shown as it is, while 10000 and above are divided by 1000 and given a K
                // suffix.
                holder.getBtnTournament().setText((item.getPoints() > 9999 ? item.getPoints() / 1000 + "K" : item.getPoints()) + " PTS");
                holder.getBtnTournament().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pick_btn_inactive));
                holder.getBtnTournament().setTextSize(22);

                // Zero points are red; any other value is green.
                if (item.getPoints() == 0) {
                    holder.getBtnTournament().setTextColor(getContext().getResources().getColor(R.color.Red));
                } else
                    holder.getBtnTournament().setTextColor(getContext().getResources().getColor(R.color.Green));
            } else {
                // Resets the size because a recycled button may still carry 22sp from a row with
                // points.
                holder.getBtnTournament().setTextSize(14);
            }

            // Drops the first character of the status URL; the check above ensures it is not
            // empty, so a one-character URL becomes an empty string.
            final String url = item.getStatusUrl().substring(1);
            final Integer sportId;

            // Computed now and captured as final so the click handler uses this bind's values.
            if (this.leagueId != 0) sportId = item.getSport();
            else sportId = MainView.SPORT_ID_FAVORITES;

            // The listener is replaced on every bind so a reused button never opens the previous
            // event; the list listener is told first, then MainView navigates.
            holder.getBtnTournament().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onListItemClick(itemPosition);

                    context.goToTournament(url, isMyPicks, sportId, leagueId);
                }
            });

        } else {    // btnTournament inactive
            // Status text takes the button's place; the button is hidden and its text colour reset
            // for the next reuse.
            holder.getTxtCenterCellRow1().setVisibility(View.VISIBLE);
            holder.getTxtCenterCellRow1().setText(item.getGamesStatusText());

            holder.getBtnTournament().setVisibility(View.GONE);
            holder.getBtnTournament().setTextColor(getContext().getResources().getColor(R.color.FullBlack));
        }

        holder.getTxtCenterCellRow2().setText(item.getStatusText());
        // Both promote values must be non-null; then either one being non-zero shows the label, so
        // a null in one hides it even when the other is 1.
        if (item.getPromoteLocaly() != null && item.getPromoteNationally() != null &&
                (item.getPromoteLocaly()!=0 || item.getPromoteNationally()!=0)) {
            holder.getTxtCenterCellRow3().setVisibility( View.VISIBLE);
            holder.getTxtCenterCellRow3().setText("NATIONAL INTEREST");
        } else {
            holder.getTxtCenterCellRow3().setVisibility( View.GONE);
        }

        // hide status text when points are shown
        if (item.getPoints() != null) holder.getTxtCenterCellRow2().setVisibility(View.GONE);
        else  holder.getTxtCenterCellRow2().setVisibility(View.VISIBLE);

        // load imgAdv - local or national
        String urlSponsor = item.getSponsorLogo();
        // The sponsor URL is the domain plus the event's logo path, with a default image until it
        // loads.
        if (urlSponsor != null && urlSponsor.length() > 0) {
            fullUrl = MainView.getDomain() + item.getSponsorLogo();
            Picasso.with(context)
                    .load(fullUrl)
                    .placeholder(R.drawable.adv_default)
                    .into(holder.getImgAdv());
        } else {
            // A recycled row may still show, or be loading, the previous event's logo.
            Picasso.with(context).cancelRequest(holder.getImgAdv());
            holder.getImgAdv().setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Builds or reuses a header and shows the row's day as abbreviated weekday, full month name,
     * day and year in the default locale, upper-cased.
     */
    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_header, parent, false);

            holder.txtHeader = (TextView) convertView.findViewById(R.id.list_header_title);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        DateFormat outputFormat = new SimpleDateFormat("EEE MMMM d, yyyy");

        Date dt = null;
        try {
            // The start date must have at least ten characters, read as year-month-day in English;
            // any time part after them is ignored.
            dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(this.getItem(position).getStartDate().substring(0, 10));
        } catch (ParseException e) {    e.printStackTrace();}

        String strDate;
        // An unparsable date is shown as its raw start-date text.
        if (dt != null) strDate = outputFormat.format(dt).toUpperCase();
        else strDate = getItem(position).getStartDate();

        holder.txtHeader.setText(strDate);
        return convertView;
    }

    @Override
    public long getHeaderId(int itemPosition) {
        Date dt = null;
        try {
            // Parsed exactly as in getHeaderView so ids and header text agree; no time zone is
            // set, so the default zone decides the midnight value.
            dt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(this.getItem(itemPosition).getStartDate().substring(0, 10));
        } catch (ParseException e) {    e.printStackTrace();}

        // Rows on the same day get the same id (midnight of that day in the default time zone), so
        // they share one header. An unreadable date, which getHeaderView shows as it is, groups by
        // its text.
        return dt != null ? dt.getTime() : getItem(itemPosition).getStartDate().hashCode();
    }

    /**
     * A null sport id always yields the empty string. Leagues are read from preferences on each
     * call, so once for every bound row.
     */
    public String getImgBallUrl(Integer sportId) {
        String result = "";
        // Returns the off-state sport URL of the first stored league with this sport id, or an
        // empty string if none matches or no leagues are stored yet.
        League[] leagues = LeaguesPrefs.getLastLeagues(getContext());
        if (leagues != null)
            for (League item : leagues)
                if (sportId != null && sportId.equals(item.getSportId())) {
                    result = item.getSportUrlOff();
                    break;
                }
        return result;
    }

}
