/*
 * Shows the offers of one zone, named by the zoneId extra, in a pull-to-refresh list. Loading,
 * pass lookup and template submission each run on AsyncExecutor behind their own busy flag.
 * fetchPage and buildItems turn a zone page into list rows, and the show methods choose which
 * state panel is visible. Tapping a row opens PassDetailActivity for a result, and a returned Pass
 * or assigned pass id is written into the matching row before the adapter redraws. The screen
 * closes on resume when no account is signed in.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.BannerGroup;
import com.xiaomi.pass.data.ContentType;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.data.PassTemplateGroup;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.PassNavigator;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.ResultCallback;
import com.xiaomi.pass.view.PullDownRefreshListViewN;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miui.app.Activity;

public class DiscountAreaActivity extends Activity implements AdapterView.OnItemClickListener {
   /**
    * onCreate reads these extras with the same literal strings, so changing a value here alone
    * does not change what is read.
    */
   public static final String EXTRA_ZONE_ID = "zoneId";
   public static final String EXTRA_WINDOW_TITLE = "windowTitle";
   private static final int REQUEST_DEFAULT = 1;
   private static final int REQUEST_DETAIL = 1;
   /**
    * onItemClick starts the detail screen with this request code, and onActivityResult handles
    * only this code.
    */
   private static final int REQUEST_PASS_DETAIL = 2;
   DiscountAreaAdapter adapter;
   /**
    * isAssigning, isLoading and isSubmitting are each set to true before their task is queued. A
    * start call made while its flag is true is dropped, not queued.
    */
   boolean isAssigning = false;
   boolean isLoading = false;
   boolean allLoaded = false;
   boolean atListEnd = false;
   boolean isSubmitting = false;
   /**
    * Rows behind the adapter. assignH5Pass and updatePassItem change rows in place, so the adapter
    * must be notified afterwards, as onActivityResult does.
    */
   List<DiscountItem> items = new ArrayList<DiscountItem>();
   long lastRequestTime = 0L;
   PullDownRefreshListViewN listView;
   /**
    * The field names do not follow the view ids. resultPanel is the empty_view layout, emptyView
    * is the loading view, and loadingView is the bottom bar with the resume button.
    */
   private View defaultView;
   private View emptyView;
   private View errorContainer;
   private TextView errorText;
   private ImageView errorIcon;
   private View failView;
   private View loadingView;
   private View resultPanel;
   int requestCount = 0;
   private String windowTitle;
   private String zoneId;

   /**
    * Marks the first H5 row whose template id equals passTemplateId as assigned with passId and
    * stops there. Rows whose content is not a PassTemplate are skipped, and a null or empty id
    * does nothing.
    */
   private void assignH5Pass(String passId, String passTemplateId) {
      if(!TextUtils.isEmpty(passId) && !TextUtils.isEmpty(passTemplateId) && this.items != null) {
         Iterator<DiscountItem> iterator = this.items.iterator();

         while(iterator.hasNext()) {
            DiscountItem item = iterator.next();
            if(item instanceof DiscountAreaH5Item) {
               DiscountAreaH5Item h5Item = (DiscountAreaH5Item)item;
               if(h5Item.mPassInterface instanceof PassTemplate && TextUtils.equals(passTemplateId, ((PassTemplate)h5Item.mPassInterface).passTemplateId)) {
                  h5Item.assignPassId(passId);
                  return;
               }
            }
         }
      }

   }

   /**
    * Only the first of overlapping calls starts a LoadPassTask; later calls are lost, not retried.
    */
   void startAssign(DiscountAreaH5Item item, String passId) {
      if(!this.isAssigning) {
         this.isAssigning = true;
         AsyncExecutor.execute(new LoadPassTask(this, passId, item));
      }

   }

   void startSubmit(DiscountItem item, PassTemplate template) {
      if(!this.isSubmitting) {
         this.isSubmitting = true;
         AsyncExecutor.execute(new LoadTemplatePassTask(this, template, item));
      }

   }

   /**
    * Writes the pass into the first row whose template id matches it. A common row takes it
    * through setPass, and an H5 row through assignPass, which also marks it assigned. Rows with
    * other content or a different template id are passed over, and with no match nothing changes.
    */
   private void updatePassItem(Pass pass) {
      Iterator<DiscountItem> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         DiscountItem item = iterator.next();
         if(item instanceof DiscountAreaCommonItem) {
            DiscountAreaCommonItem commonItem = (DiscountAreaCommonItem)item;
            PassInterface passInterface = commonItem.mPassInterface;
            if(!(passInterface instanceof PassTemplate)) {
               continue;
            }

            PassTemplate template = (PassTemplate)passInterface;
            if(!TextUtils.equals(pass.passTemplateId, template.passTemplateId)) {
               continue;
            }

            commonItem.setPass(pass);
            return;
         }

         if(item instanceof DiscountAreaH5Item) {
            DiscountAreaH5Item h5Item = (DiscountAreaH5Item)item;
            PassInterface passInterface = h5Item.mPassInterface;
            if(passInterface instanceof PassTemplate) {
               PassTemplate template = (PassTemplate)passInterface;
               if(TextUtils.equals(pass.passTemplateId, template.passTemplateId)) {
                  h5Item.assignPass(pass);
                  return;
               }
            }
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.discount_area_activity);
      // Either extra may be missing. A missing zoneId stays null, reaches fetchPage as null, and
      // makes showResultView pick the default panel.
      this.zoneId = this.getIntent().getStringExtra("zoneId");
      this.windowTitle = this.getIntent().getStringExtra("windowTitle");
      // A null or empty title falls back to the built-in title string.
      if(!TextUtils.isEmpty(this.windowTitle)) {
         this.getActionBar().setTitle(this.windowTitle);
      } else {
         this.getActionBar().setTitle(R.string.discount_area_title);
      }

      this.listView = (PullDownRefreshListViewN)this.findViewById(R.id.list);
      this.resultPanel = this.findViewById(R.id.empty_view);
      // Every state panel starts hidden until loading picks one.
      this.resultPanel.setVisibility(View.GONE);
      this.defaultView = this.resultPanel.findViewById(R.id.discount_area_default);
      this.errorContainer = this.resultPanel.findViewById(R.id.discount_area_zone_empty);
      this.errorIcon = (ImageView)this.errorContainer.findViewById(R.id.discount_area_zone_icon);
      this.errorText = (TextView)this.errorContainer.findViewById(R.id.discount_area_zone_text);
      this.emptyView = this.findViewById(R.id.loading);
      this.emptyView.setVisibility(View.GONE);
      this.failView = this.findViewById(R.id.error_layout);
      this.failView.findViewById(R.id.error_btn).setOnClickListener(new DiscountAreaRetryListener(this));
      this.failView.setVisibility(View.GONE);
      this.loadingView = this.findViewById(R.id.bottom_bar);
      this.loadingView.setVisibility(View.GONE);
      this.loadingView.findViewById(R.id.resume).setOnClickListener(new DiscountAreaClickListener(this));
      this.adapter = new DiscountAreaAdapter(this);
      this.listView.setAdapter(this.adapter);
      this.listView.setRefreshListener(new DiscountAreaPullRefreshListener(this));
      this.listView.setOnItemClickListener(this);
      this.loadData(true, null);
      // The image loader keeps loading while the user drags but pauses during a fling.
      // DiscountAreaScrollListener still gets every scroll event through the wrapper.
      this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new DiscountAreaScrollListener(this)));
   }

   @Override
   protected void onResume() {
      super.onResume();
      MiStatInterface.recordPageStart(this, "1000021");
      // Checked on every resume, the first included, so signing out elsewhere closes this screen
      // when it returns to the front.
      if(MiPassAccount.getInstance().getAccount() == null) {
         this.finish();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      MiStatInterface.recordPageEnd();
   }

   public void loadData(boolean refresh, ResultCallback<Response<Object[]>> callback) {
      if(!this.isLoading) {
         this.isLoading = true;
         AsyncExecutor.execute(new DiscountAreaLoadTask(this, refresh, callback));
      }

   }

   /**
    * Always asks PassApi.getRecPage for this zone with the flag true; page and timestamp pass
    * through unchanged.
    */
   final Response<Object[]> fetchPage(int page, long timestamp) {
      return PassApi.getRecPage(this.zoneId, true, page, timestamp);
   }

   /**
    * Flattens content groups into rows in input order. A BannerGroup becomes one banner row, a
    * PassTemplateGroup gives one row per template, and other content types are dropped. Example: a
    * banner group followed by a group of three templates gives four rows. Null or empty input
    * gives an empty list, never null.
    */
   final List<DiscountItem> buildItems(ArrayList<ContentType> contents) {
      List<DiscountItem> result = new ArrayList<DiscountItem>();
      if(contents != null && !contents.isEmpty()) {
         Iterator<ContentType> iterator = contents.iterator();

         while(iterator.hasNext()) {
            ContentType content = iterator.next();
            if(content instanceof BannerGroup) {
               BannerGroup bannerGroup = (BannerGroup)content;
               result.add(new DiscountBannerItem(bannerGroup.getBannerList()));
            } else if(content instanceof PassTemplateGroup) {
               for(PassTemplate template : ((PassTemplateGroup)content).getPassTemplateList()) {
                  // assignMethod 2 selects the H5 row; any other value gives a common row.
                  if(2 == template.assignMethod) {
                     result.add(new DiscountAreaH5Item(template));
                  } else {
                     result.add(new DiscountAreaCommonItem(template));
                  }
               }
            }
         }
      }

      return result;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results other than OK, a missing intent and other request codes are ignored.
      if(REQUEST_PASS_DETAIL == requestCode && resultCode == RESULT_OK && data != null) {
         boolean updated = false;
         Serializable detail = data.getSerializableExtra("detail_data");
         boolean assigned = data.getBooleanExtra("assigned", false);
         String passId = data.getStringExtra("pass_id");
         // A returned Pass is applied first. A template is used only when no Pass was applied and
         // the result says it was assigned with a non-empty pass id. updated turns true once a
         // branch runs, even if no row matched.
         if(detail != null && detail instanceof Pass) {
            this.updatePassItem((Pass)detail);
            updated = true;
         }

         if(!updated && detail != null && detail instanceof PassTemplate) {
            PassTemplate template = (PassTemplate)detail;
            if(assigned && !TextUtils.isEmpty(passId)) {
               this.assignH5Pass(passId, template.passTemplateId);
               updated = true;
            }
         }

         // When no branch applied, neither the adapter nor MyPassFragment is refreshed.
         if(updated) {
            this.adapter.notifyDataSetChanged();
            MyPassFragment.requestRefresh();
         }
      }

   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(view != null) {
         // Rows are told apart by their view tag. A null view or a tag of any other type does
         // nothing.
         Object tag = view.getTag();
         if(tag != null && tag instanceof DiscountAreaCommonItem) {
            DiscountAreaCommonItem commonItem = (DiscountAreaCommonItem)tag;
            Intent intent = new Intent(this, PassDetailActivity.class);
            intent.putExtra("detail_type", 1);
            intent.putExtra("detail_data", commonItem.mPassInterface);
            this.startActivityForResult(intent, REQUEST_PASS_DETAIL);
         } else if(tag != null && tag instanceof DiscountAreaH5Item) {
            DiscountAreaH5Item h5Item = (DiscountAreaH5Item)tag;
            Intent intent = new Intent(this, PassDetailActivity.class);
            intent.putExtra("detail_type", 1);
            intent.putExtra("detail_data", h5Item.mPassInterface);
            // H5 rows also pass their assigned state and pass id, under the same keys that
            // onActivityResult reads back.
            intent.putExtra("assigned", h5Item.isAssigned);
            intent.putExtra("pass_id", h5Item.passId);
            this.startActivityForResult(intent, REQUEST_PASS_DETAIL);
         }
      }

   }

   /**
    * Each show method calls this first so that only its own panel stays visible. showLoading does
    * not, and only adds the bottom bar.
    */
   final void hideAllViews() {
      this.failView.setVisibility(View.GONE);
      this.resultPanel.setVisibility(View.GONE);
      this.emptyView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
   }

   final void onPassCodeReady(Pass pass) {
      // A non-empty code is copied and a toast is shown first; the pass opens either way.
      if(!TextUtils.isEmpty(pass.passCode)) {
         PassUtils.copyToClipboard(pass.passCode);
         PassUtils.showToastResource(this, R.string.bar_code_copyed);
      }

      PassNavigator.openPass(this, pass);
   }

   final void showEmptyView() {
      this.hideAllViews();
      this.emptyView.setVisibility(View.VISIBLE);
   }

   final void showFailView() {
      this.hideAllViews();
      this.failView.setVisibility(View.VISIBLE);
   }

   final void showResultView() {
      this.hideAllViews();
      // Zones "1" and "2" swap the default view for their own icon and text. Any other id, null
      // included, shows the default view.
      if("1".equals(this.zoneId)) {
         this.defaultView.setVisibility(View.GONE);
         this.errorContainer.setVisibility(View.VISIBLE);
         this.errorIcon.setImageResource(R.drawable.discount_zone1_empty);
         this.errorText.setText(R.string.discount_zone1_empty);
      } else if("2".equals(this.zoneId)) {
         this.defaultView.setVisibility(View.GONE);
         this.errorContainer.setVisibility(View.VISIBLE);
         this.errorIcon.setImageResource(R.drawable.discount_zone2_empty);
         this.errorText.setText(R.string.discount_zone2_empty);
      } else {
         this.defaultView.setVisibility(View.VISIBLE);
         this.errorContainer.setVisibility(View.GONE);
      }

      this.resultPanel.setVisibility(View.VISIBLE);
   }

   public void showLoading() {
      this.loadingView.setVisibility(View.VISIBLE);
   }
}
