/*
 * Hosts the community tab: it places a fresh Fragment_kangaiCommunity_item into the
 * framelayout_community container and wires the send-topic image. Tapping that image opens
 * Acitvity_Publish when Fragment_kangaiCommunity_item.getIsJoin() returns 1, and otherwise shows a
 * notice dialog. A static counter with a getter and setter sits alongside and is shared by every
 * instance of the class.
 */
package com.rentezo.aikangdoctor.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentezo.aikangdoctor.activity.Acitvity_Publish;
import com.rentezo.aikangdoctor.activity.pagecommunity.Fragment_kangaiCommunity_item;
import com.rentezo.aikkangdoctor.activity.R;

public class Fragment_kangaiCommunity extends Fragment {

    private ImageView imageView;

    /**
     * Static, so one value is shared by all instances and outlives any single fragment view; it
     * starts at 0.
     */
    private static int publish_c = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the saved state carries isConflict set to true, no view is built and null is
        // returned.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return null;
        View view = inflater.inflate(R.layout.activity_kangaicommunity,null);
        // Runs on every onCreateView, replacing whatever child is in the container with a new item
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_community,new Fragment_kangaiCommunity_item()).commit();
        imageView = (ImageView) view.findViewById(R.id.tv_community_send_new_huati);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the value 1 counts as joined; any other value takes the dialog path.
                if (Fragment_kangaiCommunity_item.getIsJoin()==1){
                    startActivity(new Intent(getActivity(),Acitvity_Publish.class));
                } else {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.builder_textsize);
                    final AlertDialog.Builder b = new AlertDialog.Builder(ctw);
                    b.setTitle("温馨提示：");
                    b.setMessage("您未加入人脉圈，请加入人脉圈再发布话题");
                    // The listener body is empty, so pressing the button only closes the dialog.
                    b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    b.create().show();
                }
            }
        });
        return view;
    }

    public static int getPublish_c() {
        return publish_c;
    }

    public static void setPublish_c(int publish_c) {
        Fragment_kangaiCommunity.publish_c = publish_c;
    }
}
