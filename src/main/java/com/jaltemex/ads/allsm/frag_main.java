/*
 * Shows a three-column grid of site entries, each with a display name, a link string and a
 * drawable, and lets the user filter it from the host activity's toolbar search box. onCreateView
 * inflates the layout, fills the master list through add_list, attaches a RecycleViewAdapter over
 * that list, then wires the search listener and finally asks AppRate whether to show its rating
 * dialog. The search listener never changes the master list. Each keystroke builds a filtered copy
 * and swaps in a new adapter over it, and an empty query swaps back an adapter over the full list.
 */
package com.jaltemex.ads.allsm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;

public class frag_main extends Fragment {

    /**
     * Master catalogue in display order. add_list refills it, and the search listener only reads
     * it, so clearing the query can rebuild the full grid from it.
     */
    private List<name_link_img> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private View v;
    private GridLayoutManager gridLayoutManager;
    /**
     * Current adapter. It is replaced rather than updated on every query change, so it may be
     * backed by a filtered copy instead of list.
     */
    private RecycleViewAdapter recycleViewAdapter;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment on its
     * own.
     */
    public frag_main() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_main, container, false);
        recyclerView = v.findViewById(R.id.rec_main);

        // Declares that item changes do not alter the RecyclerView's own size, so it need not
        // remeasure itself for them.
        recyclerView.setHasFixedSize(true);
        // Three columns in the default vertical orientation: the first three catalogue entries
        // form the first row, the next three the second row, and so on.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Must run before the adapter is built, because the adapter receives this list as its
        // data.
        add_list();
        recycleViewAdapter = new RecycleViewAdapter(list, getContext(), getActivity());
        recyclerView.setAdapter(recycleViewAdapter);

        // Relies on the activity's toolbar menu already being inflated when this view is created.
        // If it is not, the lookup throws, and the exception is handled inside.
        set_search_view();

        // Runs on every view creation, so recreating the tab also counts toward, and re-checks,
        // the rating conditions.
        ratingme();

        return v;
    }

    /**
     * Finds the SearchView behind the toolbar's search item and installs a filter listener on it.
     * Any exception along the way is caught, for example a null toolbar or a null action view when
     * the menu lacks the item. Its message is shown as a long toast, and the unfiltered grid stays
     * in place.
     */
    private void set_search_view() {

try {

    Toolbar toolbar = getActivity().findViewById(R.id.toolbarmainac);
    Menu menu = toolbar.getMenu();
    MenuItem item = menu.findItem(R.id.search_v);
    SearchView search_v = (SearchView) item.getActionView();
    search_v.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // A fresh list is made on each change, so list itself is never trimmed.
            List<name_link_img> l = new ArrayList<>();
            if (!newText.isEmpty()) {

                for (int i = 0; i < list.size(); i++) {
                    // Case-insensitive substring match on the name only; the link is not searched.
                    // For example, the query "MA" matches a name "Gamma" because "gamma" contains
                    // "ma".
                    if (list.get(i).getName().toLowerCase().contains(newText.toLowerCase()))
                        l.add(list.get(i));
                }

                // A new adapter over the filtered copy replaces the current one. If nothing
                // matches, the grid is empty.
                recycleViewAdapter = new RecycleViewAdapter(l, getContext(), getActivity());
                recyclerView.setAdapter(recycleViewAdapter);

            } else {
                // An empty query restores an adapter over the full catalogue.
                recycleViewAdapter = new RecycleViewAdapter(list, getContext(), getActivity());
                recyclerView.setAdapter(recycleViewAdapter);
            }
            return true;
        }
    });}catch (Exception e){
    Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
} }

    /**
     * Each entry takes a display name, a link string and a drawable resource id for its grid cell,
     * and insertion order is the grid's reading order. Link strings are stored exactly as written:
     * some include a scheme and some are bare host paths, and the adapter receives them unchanged.
     */
    private void add_list() {
        // The fragment can outlive its view, so a new view starts from an empty catalogue.
        list.clear();
        list.add(new name_link_img("Google", "google.com", R.drawable.google));
        list.add(new name_link_img("Facebook", "facebook.com", R.drawable.facebook));
        list.add(new name_link_img("Twitter", "twitter.com", R.drawable.twitter));
        list.add(new name_link_img("Google +", "plus.google.com/discover", R.drawable.googleplus));
        list.add(new name_link_img("Pinterest", "pinterest.com", R.drawable.pinterest));
        list.add(new name_link_img("Snapchat", "https://accounts.snapchat.com", R.drawable.snapchat));
        list.add(new name_link_img("TikTok", "tiktok.com/en/trending", R.drawable.tiktok));
        list.add(new name_link_img("linkedIn", "linkedin.com", R.drawable.linkedin));
        list.add(new name_link_img("Alibaba", "alibaba.com", R.drawable.alibaba));
        list.add(new name_link_img("VK", "vk.com", R.drawable.vk));
        list.add(new name_link_img("Amazon", "amazon.com", R.drawable.amazon));
        list.add(new name_link_img("Instagram", "instagram.com", R.drawable.instagram));
        list.add(new name_link_img("Tumblr", "tumblr.com", R.drawable.tumblr));
        list.add(new name_link_img("Gmail", "google.com/gmail", R.drawable.gmail));
        list.add(new name_link_img("Telegram", "https://web.telegram.org", R.drawable.t_logo));
        list.add(new name_link_img("Vine", "vine.co", R.drawable.vine));
        list.add(new name_link_img("Youtube", "youtube.com",R.drawable.youtube));
        list.add(new name_link_img("Ebay", "ebay.com",R.drawable.ebay));
        list.add(new name_link_img("Ghost", "ghost.org",R.drawable.ghost));
        list.add(new name_link_img("Blogger", "blogger.com",R.drawable.blogger));
        list.add(new name_link_img("Adsense", "adsense.com",R.drawable.adsense));
        list.add(new name_link_img("bing", "bing.com",R.drawable.bing));
        list.add(new name_link_img("Messenger", "facebook.com/messages",R.drawable.messenger));
        list.add(new name_link_img("Admob", "admob.com",R.drawable.admobjpg));
        list.add(new name_link_img("twitch", "twitch.tv",R.drawable.twitch));
        list.add(new name_link_img("spotify", "spotify.com",R.drawable.spotify));
        list.add(new name_link_img("Wordpress", "wordpress.com",R.drawable.wordpress));
        list.add(new name_link_img("Flickr", "flickr.com",R.drawable.flickr));
        list.add(new name_link_img("9gag", "9gag.com",R.drawable.gaglogo));
        list.add(new name_link_img("Reddit", "reddit.com",R.drawable.reddit));
        list.add(new name_link_img("Hi5", "hi5.com",R.drawable.hi5));
        list.add(new name_link_img("Aliexpress", "aliexpress.com",R.drawable.aliexpress));
        list.add(new name_link_img("SoundCloud", "soundcloud.com",R.drawable.soundcloud));
        list.add(new name_link_img("Dailymotion", "dailymotion.com",R.drawable.dailymotion));
        list.add(new name_link_img("Badoo", "badoo.com",R.drawable.badoo));
        list.add(new name_link_img("Slack", "slack.com",R.drawable.slack));
        list.add(new name_link_img("Classmates", "classmates.com",R.drawable.classmates));
        list.add(new name_link_img("Medium", "medium.com",R.drawable.medium));
        list.add(new name_link_img("Jumia", "jumia.com",R.drawable.jumia));
        list.add(new name_link_img("Buzzfeed", "buzzfeed.com",R.drawable.buzzfeed));
        list.add(new name_link_img("Couchsurfing", "couchsurfing.com",R.drawable.couchsurfing));
        list.add(new name_link_img("Outlook", "outlook.com",R.drawable.outlook));
        list.add(new name_link_img("FastMail", "fastmail.com",R.drawable.fastmail));
        list.add(new name_link_img("Bandcamp", "bandcamp.com",R.drawable.bandcamp));
        list.add(new name_link_img("StumbleUpon", "stumbleupon.com",R.drawable.stumbleupon));
        list.add(new name_link_img("Netflix", "netflix.com",R.drawable.netflix));
        list.add(new name_link_img("PhotoBucket", "photobucket.com",R.drawable.photobucket));
        list.add(new name_link_img("Vimeo", "vimeo.com",R.drawable.vimeo));
        list.add(new name_link_img("Wix", "wix.com",R.drawable.wix));
        list.add(new name_link_img("Yahoo Mail", "yahoo.com",R.drawable.yahoomail));
        list.add(new name_link_img("AOL Mail", "aol.com",R.drawable.aolmail));
        list.add(new name_link_img("office", "office.com",R.drawable.office));
        list.add(new name_link_img("Foursquare", "foursquare.com",R.drawable.foursquare));
        list.add(new name_link_img("Yandex", "yandex.com",R.drawable.yandex));
        list.add(new name_link_img("Hushmail", "hushmail.com",R.drawable.hushmail));
        list.add(new name_link_img("GMX Mail", "gmx.com",R.drawable.gmxmail));
        list.add(new name_link_img("msn", "msn.com",R.drawable.msn));
        list.add(new name_link_img("OkCupid", "okcupid.com",R.drawable.okcupid));
        list.add(new name_link_img("Mixcloud", "mixcloud.com",R.drawable.mixcloud));
        list.add(new name_link_img("ASKfm", "ask.fm",R.drawable.askfm));
        list.add(new name_link_img("Twoo", "twoo.com",R.drawable.twoo));
        list.add(new name_link_img("Tagged", "tagged.com",R.drawable.tagged));
        list.add(new name_link_img("Mail.Ru", "mail.ru",R.drawable.mailru));
        list.add(new name_link_img("Meetup", "meetup.com",R.drawable.meetup));
        list.add(new name_link_img("MeetMe", "meetme.com",R.drawable.meetme));
        list.add(new name_link_img("Souq", "souq.com",R.drawable.souq));
        list.add(new name_link_img("OK.RU", "ok.ru",R.drawable.okru));
        list.add(new name_link_img("Nextdoor", "nextdoor.com",R.drawable.nextdoor));
        list.add(new name_link_img("Mail.com", "mail.com",R.drawable.mailcom));
        list.add(new name_link_img("Funny or Dia", "funnyordie.com",R.drawable.funnyordia));
        list.add(new name_link_img("Skyrock", "skyrock.com",R.drawable.skyrock));
        list.add(new name_link_img("accuweather", "accuweather.com",R.drawable.accuweather));
        list.add(new name_link_img("SVBTLE", "svbtle.com",R.drawable.svbtle));
        list.add(new name_link_img("DeviantArt", "deviantart.com",R.drawable.deviantart));
        list.add(new name_link_img("Yelp", "yelp.com",R.drawable.yelp));
        list.add(new name_link_img("Habbo", "habbo.com",R.drawable.habbo));
        list.add(new name_link_img("Naver", "naver.com",R.drawable.naver));
        list.add(new name_link_img("Penzu", "penzu.com",R.drawable.penzu));
        list.add(new name_link_img("XING", "xing.com",R.drawable.xing));
        list.add(new name_link_img("WAYN", "wayn.com",R.drawable.wayn));
        list.add(new name_link_img("Zoosk", "zoosk.com",R.drawable.zoosk));
        list.add(new name_link_img("Weibo", "weibo.com",R.drawable.weibo));
        list.add(new name_link_img("We Heart It", "weheartit.com",R.drawable.weheartit));
        list.add(new name_link_img("Last.fm", "last.fm",R.drawable.lastfm));
        list.add(new name_link_img("LiveJournal", "livejournal.com",R.drawable.livejournalpng));
        list.add(new name_link_img("Box", "box.com",R.drawable.box));
        list.add(new name_link_img("Gaia", "gaia.com",R.drawable.gaia));
        list.add(new name_link_img("Zoho", "zoho.com",R.drawable.zoho));
        list.add(new name_link_img("Myspace", "myspace.com",R.drawable.myspace));
        list.add(new name_link_img("Wikipedia", "wikipedia.org",R.drawable.wikipedia));
        list.add(new name_link_img("Quora", "quora.com",R.drawable.quora));
        list.add(new name_link_img("Imgur", "imgur.com",R.drawable.imgur));
        list.add(new name_link_img("Wattpad", "wattpad.com",R.drawable.wattpad));
        list.add(new name_link_img("Whisper", "whisper.sh",R.drawable.whisper));
        list.add(new name_link_img("Etsy", "etsy.com",R.drawable.etsy));
        list.add(new name_link_img("Top Buzz", "topbuzz.com",R.drawable.topbuzz));
        list.add(new name_link_img("World Star Hip Hop", "worldstarhiphop.com",R.drawable.worldstarhiphop));

    }

    /**
     * Configures AppRate so the rating dialog becomes eligible one day after install, with no
     * minimum launch count, and so it reminds again one day after the user defers. monitor()
     * records this call as a launch before showRateDialogIfMeetsConditions checks those
     * thresholds. Both calls take the hosting activity, so this must run while the fragment is
     * attached.
     */
    private void ratingme() {

        AppRate.with(getActivity())
                .setInstallDays(1)
                .setLaunchTimes(0)
                .setRemindInterval(1)
                .monitor();

// Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(getActivity());
    }

}
