/*
 * Binds a list of image-and-text consultation orders to list rows and routes each row's links to
 * the screens that act on an order. getView reuses rows through a tag-stored ViewHolder, fills the
 * avatar, order number, status label and title, then picks the interaction link's text and click
 * action from the order's server status and order status. Each click handler calls one private
 * helper: showDetail, showEvaluation, showCharHistory or startChat. startChat makes two chained
 * GET requests, each carrying the application's access token, before it opens the chat screen. The
 * constructor's context must be an Activity, and the shared MyApplication supplies the doctor id
 * and token and passes the Patient object to the detail screen.
 */
package com.rentezo.aikangdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.aikangdoctor.activity.DoctorGetHxHistoryListActivity;
import com.rentezo.aikangdoctor.activity.DoctorReadTuWenPatientCommentActivity;
import com.rentezo.aikangdoctor.activity.MyApplication;
import com.rentezo.aikangdoctor.activity.PatientsCaseDetailActivity;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.im.ChatActivity;
import com.rentezo.model.Mine;
import com.rentezo.model.Patient;
import com.rentezo.util.ImgUtils;
import com.rentezo.util.MyApi;
import com.rentezo.util.Parseutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文订单列表适配器
 */
public class TuwenListInfoAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as-is, so getCount, getItem and getView read that same list.
     */
    private List<TuwenListInfo> m_data;
    /**
     * Layout resource inflated for each newly created row; it must contain every view id looked up
     * in getView.
     */
    private int resourceId;
    private Context mContext;
    private MyApplication myApp;
    private AbHttpUtil abHttp;

    /**
     * The context is cast to Activity to reach the Application, so any other Context type throws
     * ClassCastException here.
     */
    public TuwenListInfoAdapter(Context context, int textViewResourceId,
                                List<TuwenListInfo> objects) {
        this.resourceId = textViewResourceId;
        this.mContext = context;
        this.myApp = (MyApplication) ((Activity) mContext).getApplication();
        this.abHttp = AbHttpUtil.getInstance(mContext);
        this.m_data = objects;

    }

    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int position) {
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final because the click listeners created below capture it; getItem returns
        // Object, hence the cast.
        final TuwenListInfo info = (TuwenListInfo) getItem(position);
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it once and cache its child views in a
        // holder; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId,
                    null);
            holder = new ViewHolder();
            holder.img_avator = (ImageView) convertView
                    .findViewById(R.id.tuwen_order);
            holder.tv_user = (TextView) convertView
                    .findViewById(R.id.tuwen_order_itemtitle);
            holder.tv_orderNum = (TextView) convertView
                    .findViewById(R.id.tuwen_ordernumber);
            holder.tv_orderStatus = (TextView) convertView
                    .findViewById(R.id.tuwen_orderstate);
            holder.tv_orderTime = (TextView) convertView
                    .findViewById(R.id.tuwen_order_itemtime);
            holder.tv_detail = (TextView) convertView
                    .findViewById(R.id.tuwen_orderinfo);
            holder.tv_hudong = (TextView) convertView
                    .findViewById(R.id.tuwen_hudong);
            holder.tv_status = (TextView) convertView
                    .findViewById(R.id.tuwen_orderinfo_pinglun_info);
            holder.ll_btn = (LinearLayout) convertView
                    .findViewById(R.id.ll_btn);
            // Storing the holder in the tag is what lets recycled rows skip the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示头像
        String head_url = info.getTuwen_user_headpic();
        ImgUtils.loadPatientAvator(head_url, holder.img_avator);
        //订单号
        holder.tv_orderNum.setText("订单号：" + info.getTuwen_oder_num());
        //显示状态
        String sStatus = "";
        // Picks the status label. For example, payStatus 1 with order status "已取消" or "已失效" shows
        // that status, payStatus 1 with any other status shows "待付款", and any other payStatus
        // shows the order status unchanged.
        switch (info.getPayStatus()) {
            case 1:
                if (info.getTuwen_order_status().equals("已取消")
                        || info.getTuwen_order_status().equals("已失效")) {
                    sStatus = info.getTuwen_order_status();
                } else {
                    sStatus = "待付款";
                }
                break;
            default:
                sStatus = info.getTuwen_order_status();
                break;
        }
        holder.tv_orderStatus.setText(sStatus);
        // The title comes from the order type; a type other than the three listed leaves it empty,
        // which still overwrites any title left over from a recycled row.
        String na = "";
        if (info.getTuwen_order_type().equals("FREEASK")) {
            na = info.getTuwen_user() + " 的免费咨询";
        } else if (info.getTuwen_order_type().equals("FREE")) {
            na = info.getTuwen_user() + " 的义诊服务";
        } else if (info.getTuwen_order_type().equals("TEXT")) {
            na = info.getTuwen_user() + " 的图文咨询";
        }
        holder.tv_user.setText(na);
        holder.tv_orderTime.setText(info.getTuwen_time());
        // Reset first because rows are recycled: the evaluation link starts hidden and the
        // interaction link visible with default text, and the branches below adjust them for this
        // order.
        holder.tv_status.setVisibility(View.GONE);
        holder.tv_hudong.setVisibility(View.VISIBLE);
        holder.tv_hudong.setText("图文互动");
        //显示互动
        if (info.getTuwen_order_server_status().equals("1")) {
            holder.tv_hudong.setText("查看图文互动");
            holder.tv_hudong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    showCharHistory(info);

                }
            });
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    showEvaluation(info);

                }
            });
        } else if (info.getTuwen_order_status().equals("已过期")) {
            // Expired, cancelled and waiting-for-materials orders hide the interaction link, so it
            // cannot be clicked.
            holder.tv_hudong.setVisibility(View.GONE);
        } else if (info.getTuwen_order_status().equals("已结诊")) {
            // Closed orders only offer the history; the evaluation link stays hidden from the
            // reset above.
            holder.tv_hudong.setText("查看图文互动");
            holder.tv_hudong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    showCharHistory(info);
                }
            });
        } else if (info.getTuwen_order_status().equals("已取消")) {
            holder.tv_hudong.setVisibility(View.GONE);
        } else if (info.getTuwen_order_status().equals("待上传材料")) {
            holder.tv_hudong.setVisibility(View.GONE);

        } else {
            // Any other status falls through to starting a new chat, which first checks with the
            // server before opening the chat screen.
            holder.tv_hudong.setText("发起图文互动");
            holder.tv_hudong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    startChat(info);
                }
            });
        }
        // The detail link is wired for every row regardless of status.
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showDetail(info);
            }
        });
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so getView can refill them without searching the
     * layout again.
     */
    private class ViewHolder {
        public TextView tv_orderNum;
        public ImageView img_avator;
        public TextView tv_user;
        public TextView tv_orderTime;
        public TextView tv_orderStatus;//订单状态
        public TextView tv_hudong;//订单互动
        public TextView tv_detail;//订单详情
        public TextView tv_status;//查看评价
        public LinearLayout ll_btn;

    }

    /**
     * 查看患者病例详情
     */
    private void showDetail(TuwenListInfo info) {

        // Record id and doctor id go in as intent extras, while the Patient object goes through
        // the application's parameter store under the key "Patient".
        Intent intent = new Intent(mContext, PatientsCaseDetailActivity.class);
        intent.putExtra("recordId", info.getTuwen_order_id());
        intent.putExtra("docId", myApp.getUserId_2());
        // The Patient carries only id, avatar and name taken from the list entry.
        Patient mPatient = new Patient();
        mPatient.setId(info.getTuwen_user_id());
        mPatient.setAvator(info.getTuwen_user_headpic());
        mPatient.setName(info.getTuwen_user());
        myApp.setParam("Patient", mPatient);
        mContext.startActivity(intent);
    }

    /**
     * 查看评论
     */
    private void showEvaluation(TuwenListInfo info) {
        Intent intent = new Intent(mContext,
                DoctorReadTuWenPatientCommentActivity.class);
        // The order number is sent under the key "orderNum" here but under "order_num" for the
        // history screen; each key has to match what its target screen reads.
        intent.putExtra("orderNum", info.getTuwen_oder_num());
        mContext.startActivity(intent);
    }

    /**
     * 查看图文聊天记录
     */
    private void showCharHistory(TuwenListInfo info) {
        Intent intent = new Intent(mContext,
                DoctorGetHxHistoryListActivity.class);
        intent.putExtra("order_num", info.getTuwen_oder_num());
        intent.putExtra("userId", info.getTuwen_user_id());
        mContext.startActivity(intent);
    }

    /**
     * 发起图文聊天
     */
    private void startChat(final TuwenListInfo info) {

        // Asks whether this doctor treats this patient; only a JSON reply with status "1" leads to
        // the second request for the patient's details.
        String userId = myApp.getUserId_2();
        String url = MyApi.URL_BASE + "api/Doctors/isTreatPatient"
                + "?doctorId=" + userId + "&patientId="
                + info.getTuwen_user_id();
        // The trailing access-token argument sends the logged-in session with the request; the
        // empty onStart and onFinish mean no progress indicator is shown.
        abHttp.headget(url, null, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // On HTTP failure the raw response body is shown as the toast text.
                Parseutil.showToast(mContext, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    final JSONObject json = NBSJSONObjectInstrumentation.init(content);
                    // getString throws JSONException when "status" is missing, which lands in the
                    // catch below with the same toast as a non-"1" status.
                    if (json.getString("status").equals("1")) {

                        json.getString("result");
                        // This local url hides the outer one inside the callback; it targets the
                        // patient-detail endpoint for the same patient id.
                        String url = MyApi.URL_BASE
                                + "api/Patients/getPatentDetail"
                                + "?userId="
                                + info.getTuwen_user_id();

                        abHttp.headget(url, null,
                                new AbStringHttpResponseListener() {

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onFailure(int statusCode,
                                                          String content, Throwable error) {
                                        Parseutil.showToast(mContext, content);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          String content) {
                                        // Only a non-null parse result opens the chat; a null
                                        // result ends the flow without a message.
                                        Mine mine = Parseutil.ParseMine(content);
                                        if (null != mine) {
                                            Intent intent = new Intent(mContext,
                                                    ChatActivity.class);
                                            // The chat is addressed by the order's chat name, with
                                            // type "P" for a patient recipient, and carries the
                                            // order number and type so the chat is tied to this
                                            // order.
                                            intent.putExtra("toUserMobile", info.getHxName());
                                            intent.putExtra("toUserType", "P");
                                            intent.putExtra("toUserName", info.getTuwen_user());
                                            intent.putExtra("toUserHead", info.getTuwen_user_headpic());
                                            intent.putExtra("toUserGender", "");
                                            intent.putExtra("orderNum", info.getTuwen_oder_num());
                                            intent.putExtra("orderType", info.getTuwen_order_type());
                                            // isQuery false marks the chat as opened to converse
                                            // rather than only to view.
                                            intent.putExtra("isQuery", false);
                                            mContext.startActivity(intent);

                                        }

                                    }
                                }, myApp.getAccess_token());
                    } else {
                        // Any status other than "1" means the doctor is not confirmed for this
                        // patient, so a generic failure toast is shown and no chat opens.
                        Parseutil.showToast(mContext, "请求失败");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and gives the same generic failure toast.
                    e.printStackTrace();
                    Parseutil.showToast(mContext, "请求失败");
                }
            }
        }, myApp.getAccess_token());
    }

    /**
     * 查询医生是否正在诊治该患者
     */
    private void isServering(String patientId) {
        // Sends the same doctor-and-patient check as the first request in startChat, with the same
        // token and failure toast.
        final String userId = myApp.getUserId_2();
        String url = MyApi.URL_BASE + "api/Doctors/isTreatPatient"
                + "?doctorId=" + userId + "&patientId=" + patientId;

        abHttp.headget(url, null, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Parseutil.showToast(mContext, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The status comparison result is not kept, so the only effects of a reply are
                    // the JSON parse and a stack trace when it fails.
                    NBSJSONObjectInstrumentation.init(content).getString("status").equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, myApp.getAccess_token());
    }
}
