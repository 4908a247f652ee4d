/*
 * Shows a list of Seek items as square image tiles in a three-column grid. The list arrives
 * through the arguments bundle and is read back in onCreateView. Tapping a tile sends a user who
 * is not logged in to the login screen. Otherwise it either returns the Seek to the calling
 * activity or opens its detail screen, depending on Jtype.
 */
package com.solnetec.doulong.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.Seek;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.CustomRoundAngleImageView;

import java.util.ArrayList;

/**
 * Three-column grid of Seek tiles. The list and Jtype come only from newInstance, through the
 * arguments that onCreateView reads back.
 */
public class ClassListFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty list so newInstance can fill it before any arguments exist; onCreateView
     * then replaces it with the list read from the bundle, and the adapter reads this field on
     * every bind and count.
     */
    ArrayList<Seek> seeks=new ArrayList<>();
    RecyclerViewAdapter mDataAdapter;
    GridLayoutManager manager;
    private String Jtype;


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before setAdapter, because getItemCount and onBindViewHolder index straight
        // into this field.
        seeks = (ArrayList<Seek>) getArguments().getSerializable("seeks");
        Jtype = getArguments().getString("Jtype");
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.list_fragment,
                container, false);
        // Three columns; each tile sets its own square size in ViewHolder, so the span count and
        // the width factor there go together.
        mRecyclerView.setLayoutManager(manager=new GridLayoutManager(mRecyclerView.getContext(),3));
        mDataAdapter = new RecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(mDataAdapter);
        return mRecyclerView;
    }



    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private Context mContext;
        public RecyclerViewAdapter(Context context) {
            mContext = context;
        }

        /**
         * Empties the fragment's own list, so getItemCount drops to 0 and the grid redraws empty.
         */
        public void clear(){
            seeks.clear();
            notifyDataSetChanged();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_card_main, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            View view= holder.itemView;
            // The grid has no header row, so the adapter position is the list index.
            final Seek mseek=seeks.get(position);
            GlideApp.with(getActivity()).asDrawable().load(mseek.getImage()).into(holder.imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no logged-in user the tap only opens LoginActivity and the tile's Seek
                    // is not used.
                    if(LesvinAppApplication.getApplication().getUsers()==null){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    }else {
                        // For Jtype "1000" the chosen Seek goes back to the host activity with
                        // result code 1003 under the "Seek" extra, and the host finishes; any
                        // other Jtype opens SpecialClassDetailActivity.
                        if(Jtype.equals("1000")){
                            getActivity().setResult(1003,new Intent().putExtra("Seek",mseek));
                            getActivity().finish();
                        }else {
                            startActivity(new Intent(getActivity(), SpecialClassDetailActivity.class).putExtra("Seek", mseek));

                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return seeks.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private CustomRoundAngleImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The view was inflated with the RecyclerView as parent, so its params are
                // RecyclerView.LayoutParams and the cast holds.
                RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Width is 31.46% of the screen width, truncated to an int; on a 1080 px screen
                // that is 339 px, and three tiles take 1017 px. The height is set equal, so each
                // tile is square.
                RecyParams.width = (int) (MassageUtils.getSceenWidth() * 0.3146f);
                RecyParams.height = RecyParams.width;
                itemView.setLayoutParams(RecyParams);
                imageView= (CustomRoundAngleImageView) itemView.findViewById(R.id.image_view);
            }
        }

    }

    public static ClassListFragment newInstance(ArrayList<Seek> seeks,String Jtype) {
        ClassListFragment fragment = new ClassListFragment();
        // Copies the caller's items into the fragment's list, then stores that list under "seeks"
        // for onCreateView to read back.
        fragment.seeks.addAll(seeks);
        Bundle args = new Bundle();
        args.putSerializable("seeks", fragment.seeks);
        args.putString("Jtype", Jtype);
        fragment.setArguments(args);
        return fragment;
    }
}
