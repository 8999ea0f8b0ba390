/*
 * Shows the entries stored in sqldb as a three-column grid and filters them by name from a search
 * field in the host activity's toolbar. onCreateView loads the stored entries into list, wires up
 * the search listener, and wires the button that opens add_del_item with request code 0. When that
 * activity finishes, onActivityResult reloads list from the database whatever the result code, and
 * later searches filter the refreshed list.
 */
package com.jaltemex.ads.allsm;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class frag_fav extends Fragment implements View.OnClickListener{
    /**
     * Latest result of sqldb.select(). The search filter always scans this list, so it is replaced
     * whenever the database is reread.
     */
    private List<name_link_img>list=new ArrayList<>();
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecycleViewAdapter recycleViewAdapter;
    private sqldb sqldb;
    private View v;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.frag_fav,container,false);
        sqldb=new sqldb(getActivity());
        recyclerView=v.findViewById(R.id.rec_fav);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager=new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        add_list();
        set_search_view();
        v.findViewById(R.id.btn_fl).setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==0){
            add_list();
        }
    }

    /**
     * Rereads all stored entries and swaps in a new adapter. If sqldb is still null, it is created
     * and the method calls itself once, and that call takes the first branch; any exception from
     * that retry is ignored.
     */
    private void add_list(){
        if (sqldb!=null){
            list=sqldb.select();
            recycleViewAdapter=new RecycleViewAdapter(list,getContext(),getActivity());
            recyclerView.setAdapter(recycleViewAdapter);
        }else {
            sqldb=new sqldb(getActivity());
            try {
                add_list();
            }
            catch (Exception e){

            }

        }


    }
    private void set_search_view(){
        try {

            // The toolbar belongs to the host activity. If it, the search item or its action view
            // cannot be found, the resulting exception is caught and the grid is left without
            // filtering.
            Toolbar toolbar=getActivity().findViewById(R.id.toolbarmainac);
            Menu menu=toolbar.getMenu();
            MenuItem item=menu.findItem(R.id.search_v2);
            SearchView searchView=(SearchView)item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning true marks the submit as handled, so SearchView performs no
                    // default action of its own.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Matching is a case-insensitive substring test on the name. For example, the
                    // query ET keeps a stored name Beta but not Alpha. An empty query restores the
                    // full list, and each change builds a new adapter instead of updating the old
                    // one.
                    List<name_link_img> l=new ArrayList<>();
                    if (!s.isEmpty()){
                        for (int i=0;i<list.size();i++){
                            if (list.get(i).getName().toLowerCase().contains(s.toLowerCase())){
                                l.add(list.get(i));
                            }
                        }
                        recycleViewAdapter=new RecycleViewAdapter(l,getContext(),getActivity());
                        recyclerView.setAdapter(recycleViewAdapter);
                        return true;
                    }
                    else {
                        recycleViewAdapter=new RecycleViewAdapter(list,getContext(),getActivity());
                        recyclerView.setAdapter(recycleViewAdapter);
                        return true;
                    }


                }
            });
        }
        catch (Exception e){

        }

    }

    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(getActivity(),add_del_item.class),0);
    }
}
