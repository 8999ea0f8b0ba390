/*
 * Shows a fixed catalog of sites in a list. Each entry is a name, a link and a drawable id, and
 * each row has a checkbox that records whether that entry is stored in sqldb. onCreate builds the
 * catalog once into list and then attaches listadapet, which reads list by position. A row's box
 * starts checked when select_by_name finds the entry's name, and each later change to the box
 * inserts or deletes that record. The database, not the list, holds the user's choices, and
 * frag_fav rereads that database when this activity returns.
 */
package com.jaltemex.ads.allsm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class add_del_item extends AppCompatActivity{
    /**
     * Catalog in display order. A row's position is its index here, and the adapter and row
     * listeners all look entries up by that index.
     */
    private List<name_link_img>list=new ArrayList<>();
    /**
     * Database helper created in onCreate. Rows query and change it by entry name, so it must
     * exist before the adapter draws any row.
     */
    private sqldb sqldb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_del_item);
        sqldb=new sqldb(this);
        // The catalog is filled before the adapter is set, so the first layout already sees every
        // entry; nothing calls notifyDataSetChanged afterwards.
        add_list();
        ((ListView)findViewById(R.id.listview)).setAdapter(new listadapet());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // RESULT_CANCELED (0) is sent back. The caller reloads based on the request code alone, so
        // this value is not what triggers its refresh.
        setResult(RESULT_CANCELED);
    }

    /**
     * Appends every catalog entry in a fixed order. It is called once from onCreate, and a second
     * call would add each entry again. sqldb matches records by name, so each name here must be
     * unique, or two rows would share one stored record. Links are kept exactly as written: a few
     * include a scheme and most do not.
     */
    private void add_list(){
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
        list.add(new name_link_img("Youtube", "youtube.com", R.drawable.youtube));
        list.add(new name_link_img("Ebay", "ebay.com", R.drawable.ebay));
        list.add(new name_link_img("Ghost", "ghost.org", R.drawable.ghost));
        list.add(new name_link_img("Blogger", "blogger.com", R.drawable.blogger));

        list.add(new name_link_img("Adsense", "adsense.com", R.drawable.adsense));
        list.add(new name_link_img("bing", "bing.com", R.drawable.bing));
        list.add(new name_link_img("Messenger", "facebook.com/messages", R.drawable.messenger));
        list.add(new name_link_img("Admob", "admob.com", R.drawable.admobjpg));
        list.add(new name_link_img("twitch", "twitch.tv", R.drawable.twitch));
        list.add(new name_link_img("spotify", "spotify.com", R.drawable.spotify));
        list.add(new name_link_img("Wordpress", "wordpress.com", R.drawable.wordpress));
        list.add(new name_link_img("Flickr", "flickr.com", R.drawable.flickr));
        list.add(new name_link_img("9gag", "9gag.com", R.drawable.gaglogo));
        list.add(new name_link_img("Reddit", "reddit.com", R.drawable.reddit));

        list.add(new name_link_img("Hi5", "hi5.com", R.drawable.hi5));
        list.add(new name_link_img("Aliexpress", "aliexpress.com", R.drawable.aliexpress));
        list.add(new name_link_img("SoundCloud", "soundcloud.com", R.drawable.soundcloud));
        list.add(new name_link_img("Dailymotion", "dailymotion.com", R.drawable.dailymotion));
        list.add(new name_link_img("Badoo", "badoo.com", R.drawable.badoo));
        list.add(new name_link_img("Slack", "slack.com", R.drawable.slack));
        list.add(new name_link_img("Classmates", "classmates.com", R.drawable.classmates));
        list.add(new name_link_img("Medium", "medium.com", R.drawable.medium));
        list.add(new name_link_img("Jumia", "jumia.com", R.drawable.jumia));
        list.add(new name_link_img("Buzzfeed", "buzzfeed.com", R.drawable.buzzfeed));

        list.add(new name_link_img("Couchsurfing", "couchsurfing.com", R.drawable.couchsurfing));
        list.add(new name_link_img("Outlook", "outlook.com", R.drawable.outlook));
        list.add(new name_link_img("FastMail", "fastmail.com", R.drawable.fastmail));
        list.add(new name_link_img("Bandcamp", "bandcamp.com", R.drawable.bandcamp));
        list.add(new name_link_img("StumbleUpon", "stumbleupon.com", R.drawable.stumbleupon));
        list.add(new name_link_img("Netflix", "netflix.com", R.drawable.netflix));
        list.add(new name_link_img("PhotoBucket", "photobucket.com", R.drawable.photobucket));
        list.add(new name_link_img("Vimeo", "vimeo.com", R.drawable.vimeo));
        list.add(new name_link_img("Wix", "wix.com", R.drawable.wix));
        list.add(new name_link_img("Yahoo Mail", "yahoo.com", R.drawable.yahoomail));

        list.add(new name_link_img("AOL Mail", "aol.com", R.drawable.aolmail));
        list.add(new name_link_img("office", "office.com", R.drawable.office));
        list.add(new name_link_img("Foursquare", "foursquare.com", R.drawable.foursquare));
        list.add(new name_link_img("Yandex", "yandex.com", R.drawable.yandex));
        list.add(new name_link_img("Hushmail", "hushmail.com", R.drawable.hushmail));
        list.add(new name_link_img("GMX Mail", "gmx.com", R.drawable.gmxmail));
        list.add(new name_link_img("msn", "msn.com", R.drawable.msn));
        list.add(new name_link_img("OkCupid", "okcupid.com", R.drawable.okcupid));
        list.add(new name_link_img("Mixcloud", "mixcloud.com", R.drawable.mixcloud));
        list.add(new name_link_img("ASKfm", "ask.fm", R.drawable.askfm));


        list.add(new name_link_img("Twoo", "twoo.com", R.drawable.twoo));
        list.add(new name_link_img("Tagged", "tagged.com", R.drawable.tagged));
        list.add(new name_link_img("Mail.Ru", "mail.ru", R.drawable.mailru));
        list.add(new name_link_img("Meetup", "meetup.com", R.drawable.meetup));
        list.add(new name_link_img("MeetMe", "meetme.com", R.drawable.meetme));
        list.add(new name_link_img("Souq", "souq.com", R.drawable.souq));
        list.add(new name_link_img("OK.RU", "ok.ru", R.drawable.okru));
        list.add(new name_link_img("Nextdoor", "nextdoor.com", R.drawable.nextdoor));
        list.add(new name_link_img("Mail.com", "mail.com", R.drawable.mailcom));
        list.add(new name_link_img("Funny or Dia", "funnyordie.com", R.drawable.funnyordia));

        list.add(new name_link_img("Skyrock", "skyrock.com", R.drawable.skyrock));
        list.add(new name_link_img("accuweather", "accuweather.com", R.drawable.accuweather));
        list.add(new name_link_img("SVBTLE", "svbtle.com", R.drawable.svbtle));
        list.add(new name_link_img("DeviantArt", "deviantart.com", R.drawable.deviantart));
        list.add(new name_link_img("Yelp", "yelp.com", R.drawable.yelp));
        list.add(new name_link_img("Habbo", "habbo.com", R.drawable.habbo));
        list.add(new name_link_img("Naver", "naver.com", R.drawable.naver));
        list.add(new name_link_img("Penzu", "penzu.com", R.drawable.penzu));
        list.add(new name_link_img("XING", "xing.com", R.drawable.xing));
        list.add(new name_link_img("WAYN", "wayn.com", R.drawable.wayn));

        list.add(new name_link_img("Zoosk", "zoosk.com", R.drawable.zoosk));
        list.add(new name_link_img("Weibo", "weibo.com", R.drawable.weibo));
        list.add(new name_link_img("We Heart It", "weheartit.com", R.drawable.weheartit));
        list.add(new name_link_img("Last.fm", "last.fm", R.drawable.lastfm));
        list.add(new name_link_img("LiveJournal", "livejournal.com", R.drawable.livejournalpng));
        list.add(new name_link_img("Box", "box.com", R.drawable.box));
        list.add(new name_link_img("Gaia", "gaia.com", R.drawable.gaia));
        list.add(new name_link_img("Zoho", "zoho.com", R.drawable.zoho));
        list.add(new name_link_img("Myspace", "myspace.com", R.drawable.myspace));
        list.add(new name_link_img("Wikipedia", "wikipedia.org", R.drawable.wikipedia));
        list.add(new name_link_img("Quora", "quora.com", R.drawable.quora));
        list.add(new name_link_img("Imgur", "imgur.com", R.drawable.imgur));
        list.add(new name_link_img("Wattpad", "wattpad.com", R.drawable.wattpad));
        list.add(new name_link_img("Whisper", "whisper.sh", R.drawable.whisper));
        list.add(new name_link_img("Etsy", "etsy.com", R.drawable.etsy));
        list.add(new name_link_img("Top Buzz", "topbuzz.com", R.drawable.topbuzz));
        list.add(new name_link_img("World Star Hip Hop", "worldstarhiphop.com", R.drawable.worldstarhiphop));



    }
    /**
     * Serves list directly from the outer activity. Item ids are simply positions, and they stay
     * stable because list never changes after onCreate.
     */
    private class listadapet extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call and the passed-in view is not reused. Each
            // row therefore starts with no listener and with the layout's default check state.
            View vv=getLayoutInflater().inflate(R.layout.row_list_add_del_item,null);
            final ImageView img=vv.findViewById(R.id.img_row_a);
            TextView name=vv.findViewById(R.id.name_row_a);
            final CheckBox ch=vv.findViewById(R.id.c_row_a);


            // Picasso loads the drawable resource id into the icon. fit() scales it to the
            // ImageView's measured size, and noFade() shows it without the fade-in animation.
            Picasso.with(add_del_item.this)
                    .load(list.get(i).getImg())
                    .fit()
                    .noFade()
                    .into(img);
            name.setText(list.get(i).getName());

            // The box is set from the database before its listener is attached. Restoring the
            // checked state therefore does not fire an insert for an entry that is already stored.
            if (sqldb.select_by_name(list.get(i).getName())){
                ch.setChecked(true);
            }

            // Runs on each real change of the box. When checked, it stores the name, link and
            // drawable id; when unchecked, it deletes by name. For example, checking the row at
            // index 3 gives b true, and the entry from list.get(3) is inserted.
            ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        sqldb.insert(list.get(i).getName(),list.get(i).getLink(),list.get(i).getImg());
                    }
                    else {
                        sqldb.delete(list.get(i).getName());
                    }
                }
            });

            // A tap anywhere on the row flips the box. setChecked fires the listener above
            // whenever the state changes, so a row tap writes to the database just as a tap on the
            // box does.
            vv.findViewById(R.id.li).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ch.isChecked()){
                        ch.setChecked(false);

                    }
                    else {
                        ch.setChecked(true);
                    }
                }
            });
            return vv;
        }
    }

}
