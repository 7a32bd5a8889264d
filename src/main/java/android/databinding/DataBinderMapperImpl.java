/*
 * Binds Android data-binding layouts to their binding classes and maps binding-variable ids to
 * names. getDataBinder takes a layout id and an inflated root view, reads the view's tag, and
 * constructs the binding class that matches both the layout and the resource variant named in the
 * tag. getLayoutId does the reverse, turning a tag string back into a layout id, and
 * convertBrIdToString turns a numeric variable id into its name through a static table. The only
 * shared state is that static name table. getDataBinder needs the view to have been inflated from
 * a layout whose root carries one of the expected tags, or it throws.
 */
package android.databinding;

import android.view.View;

import com.garlavo.feitv.databinding.CompComposedTimerBinding;
import com.garlavo.feitv.databinding.CompVideoNoSubscriptionBindingImpl;
import com.garlavo.feitv.databinding.CompVideoNoSubscriptionBindingSw640dpImpl;
import com.garlavo.feitv.databinding.FragmentAccountHistoryBinding;
import com.garlavo.feitv.databinding.FragmentMenuBinding;
import com.garlavo.feitv.databinding.FragmentMenuMasterBinding;
import com.garlavo.feitv.databinding.ItemDetailHeaderBinding;
import com.garlavo.feitv.databinding.ItemDetailMainBinding;
import com.garlavo.feitv.databinding.ItemDetailRelatedBindingImpl;
import com.garlavo.feitv.databinding.ItemDetailRelatedBindingSw640dpImpl;
import com.garlavo.feitv.databinding.ItemHomeDlBindingImpl;
import com.garlavo.feitv.databinding.ItemHomeDlBindingSw640dpImpl;
import com.garlavo.feitv.databinding.ItemHomeLiveeventBindingImpl;
import com.garlavo.feitv.databinding.ItemHomeLiveeventBindingSw640dpImpl;
import com.garlavo.feitv.databinding.ItemLiveeventsUpcomingBindingImpl;
import com.garlavo.feitv.databinding.ItemLiveeventsUpcomingBindingSw640dpImpl;
import com.garlavo.feitv.databinding.ItemMenuBinding;
import com.garlavo.feitv.databinding.ItemMenuBottomBinding;
import com.garlavo.feitv.databinding.ItemMenuSeparatorBinding;
import com.garlavo.feitv.databinding.ItemNotificationAlertBinding;
import com.garlavo.feitv.databinding.ItemNotificationAlertEmptyBinding;
import com.garlavo.feitv.databinding.ItemOndemandCategorySpinnerBinding;
import com.garlavo.feitv.databinding.ItemOndemandCategoryVideoBinding;
import com.garlavo.feitv.databinding.ItemOndemandRecycleBinding;
import com.garlavo.feitv.databinding.ItemVideoBinding;
import com.garlavo.feitv.databinding.ListEpgItemBinding;
import com.garlavo.feitv.databinding.ListOrderHistoryBinding;
import com.garlavo.feitv.databinding.ViewWegliveBottomBinding;

import ptv.fei.R;

/**
 * The mapper holds no instance state, so the constructor does nothing and every method depends
 * only on its arguments and the static lookup table.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {}

  /**
   * Resolves a binding in two steps: the switch picks the layout by id, then the root view's tag
   * picks the resource variant within that layout. A recognised id with a bad or missing tag
   * throws, while an unrecognised id returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case is a block of its own so that it can declare its own local tag variable; layout
    // ids with no case fall through to the null return after the switch.
    switch(layoutId) {
      case R.layout.comp_composed_timer: {
        // The tag is read from the root view passed in, not from any child, so the caller must
        // hand over the view the layout was inflated into.
        final Object tag = view.getTag();
        // A missing tag throws RuntimeException instead of returning null, because any id listed
        // here is expected to come with a tagged root view.
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Putting the constant first keeps the comparison from dereferencing the tag. A tag that
        // is not a String, or is a String with other text, fails the match and reaches the
        // IllegalArgumentException below.
        if ("layout/comp_composed_timer_0".equals(tag)) {
          return new CompComposedTimerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comp_composed_timer is invalid. Received: " + tag);
      }
      // This layout has two resource variants, told apart only by the tag prefix: "layout/" gives
      // CompVideoNoSubscriptionBindingImpl and "layout-sw640dp/" gives
      // CompVideoNoSubscriptionBindingSw640dpImpl.
      case R.layout.comp_video_no_subscription: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/comp_video_no_subscription_0".equals(tag)) {
          return new CompVideoNoSubscriptionBindingImpl(bindingComponent, view);
        }
        // For example, a root view tagged "layout-sw640dp/comp_video_no_subscription_0" fails the
        // first test and builds the Sw640dp class here.
        if ("layout-sw640dp/comp_video_no_subscription_0".equals(tag)) {
          return new CompVideoNoSubscriptionBindingSw640dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comp_video_no_subscription is invalid. Received: " + tag);
      }
      case R.layout.fragment_account_history: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_account_history_0".equals(tag)) {
          return new FragmentAccountHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_history is invalid. Received: " + tag);
      }
      case R.layout.fragment_menu: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_menu_0".equals(tag)) {
          return new FragmentMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
      }
      case R.layout.fragment_menu_master: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_menu_master_0".equals(tag)) {
          return new FragmentMenuMasterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_menu_master is invalid. Received: " + tag);
      }
      case R.layout.item_detail_header: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_detail_header_0".equals(tag)) {
          return new ItemDetailHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_detail_header is invalid. Received: " + tag);
      }
      case R.layout.item_detail_main: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_detail_main_0".equals(tag)) {
          return new ItemDetailMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_detail_main is invalid. Received: " + tag);
      }
      // The sw640dp tag is tested before the plain one in this case. The tags are compared for
      // exact equality and differ from each other, so the order of the two tests does not change
      // which class is built.
      case R.layout.item_detail_related: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw640dp/item_detail_related_0".equals(tag)) {
          return new ItemDetailRelatedBindingSw640dpImpl(bindingComponent, view);
        }
        if ("layout/item_detail_related_0".equals(tag)) {
          return new ItemDetailRelatedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_detail_related is invalid. Received: " + tag);
      }
      // Same two-variant pattern: the prefix of the tag decides between
      // ItemHomeDlBindingSw640dpImpl and ItemHomeDlBindingImpl.
      case R.layout.item_home_dl: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw640dp/item_home_dl_0".equals(tag)) {
          return new ItemHomeDlBindingSw640dpImpl(bindingComponent, view);
        }
        if ("layout/item_home_dl_0".equals(tag)) {
          return new ItemHomeDlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_home_dl is invalid. Received: " + tag);
      }
      // Two variants again, chosen by the tag prefix, with the sw640dp test first.
      case R.layout.item_home_liveevent: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw640dp/item_home_liveevent_0".equals(tag)) {
          return new ItemHomeLiveeventBindingSw640dpImpl(bindingComponent, view);
        }
        if ("layout/item_home_liveevent_0".equals(tag)) {
          return new ItemHomeLiveeventBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_home_liveevent is invalid. Received: " + tag);
      }
      // Two variants chosen by the tag prefix; here the plain "layout/" tag is tested before the
      // sw640dp one, which again does not affect the result.
      case R.layout.item_liveevents_upcoming: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_liveevents_upcoming_0".equals(tag)) {
          return new ItemLiveeventsUpcomingBindingImpl(bindingComponent, view);
        }
        if ("layout-sw640dp/item_liveevents_upcoming_0".equals(tag)) {
          return new ItemLiveeventsUpcomingBindingSw640dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_liveevents_upcoming is invalid. Received: " + tag);
      }
      case R.layout.item_menu: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_menu_0".equals(tag)) {
          return new ItemMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_menu is invalid. Received: " + tag);
      }
      case R.layout.item_menu_bottom: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_menu_bottom_0".equals(tag)) {
          return new ItemMenuBottomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_menu_bottom is invalid. Received: " + tag);
      }
      case R.layout.item_menu_separator: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_menu_separator_0".equals(tag)) {
          return new ItemMenuSeparatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_menu_separator is invalid. Received: " + tag);
      }
      case R.layout.item_notification_alert: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_notification_alert_0".equals(tag)) {
          return new ItemNotificationAlertBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_notification_alert is invalid. Received: " + tag);
      }
      case R.layout.item_notification_alert_empty: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_notification_alert_empty_0".equals(tag)) {
          return new ItemNotificationAlertEmptyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_notification_alert_empty is invalid. Received: " + tag);
      }
      case R.layout.item_ondemand_category_spinner: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_ondemand_category_spinner_0".equals(tag)) {
          return new ItemOndemandCategorySpinnerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ondemand_category_spinner is invalid. Received: " + tag);
      }
      case R.layout.item_ondemand_category_video: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_ondemand_category_video_0".equals(tag)) {
          return new ItemOndemandCategoryVideoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ondemand_category_video is invalid. Received: " + tag);
      }
      case R.layout.item_ondemand_recycle: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_ondemand_recycle_0".equals(tag)) {
          return new ItemOndemandRecycleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ondemand_recycle is invalid. Received: " + tag);
      }
      case R.layout.item_video: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_video_0".equals(tag)) {
          return new ItemVideoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
      }
      case R.layout.list_epg_item: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/list_epg_item_0".equals(tag)) {
          return new ListEpgItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_epg_item is invalid. Received: " + tag);
      }
      case R.layout.list_order_history: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/list_order_history_0".equals(tag)) {
          return new ListOrderHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_order_history is invalid. Received: " + tag);
      }
      // Only the sw640dp tag is accepted for this layout. A root view tagged
      // "layout/view_weglive_bottom_0" would not match and would throw IllegalArgumentException.
      case R.layout.view_weglive_bottom: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw640dp/view_weglive_bottom_0".equals(tag)) {
          return new ViewWegliveBottomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_weglive_bottom is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case above. The null result leaves it to the caller to
    // look elsewhere or fail.
    return null;
  }

  /**
   * Inverts the tag scheme used by getDataBinder. Both variants of a layout map to the same id:
   * "layout/item_home_dl_0" and "layout-sw640dp/item_home_dl_0" both return R.layout.item_home_dl.
   * Any tag not listed, including null, returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null has to be turned into 0
    // before the switch.
    if (tag == null) {
      return 0;
    }
    // Cases are matched by exact string equality, so their order has no effect; the same strings
    // have to appear in the matching case of getDataBinder, or one direction of the mapping will
    // not agree with the other.
    switch (tag) {
      case "layout/list_order_history_0":
        return R.layout.list_order_history;
      case "layout/fragment_account_history_0":
        return R.layout.fragment_account_history;
      case "layout/comp_video_no_subscription_0":
        return R.layout.comp_video_no_subscription;
      case "layout/item_detail_main_0":
        return R.layout.item_detail_main;
      case "layout/item_home_liveevent_0":
        return R.layout.item_home_liveevent;
      case "layout/item_menu_0":
        return R.layout.item_menu;
      case "layout/item_detail_header_0":
        return R.layout.item_detail_header;
      case "layout/item_ondemand_category_spinner_0":
        return R.layout.item_ondemand_category_spinner;
      case "layout/fragment_menu_0":
        return R.layout.fragment_menu;
      case "layout/item_detail_related_0":
        return R.layout.item_detail_related;
      case "layout/fragment_menu_master_0":
        return R.layout.fragment_menu_master;
      case "layout/list_epg_item_0":
        return R.layout.list_epg_item;
      case "layout/item_notification_alert_empty_0":
        return R.layout.item_notification_alert_empty;
      // Either variant of item_home_dl maps to the same id. The "layout/item_home_dl_0" variant is
      // listed further down.
      case "layout-sw640dp/item_home_dl_0":
        return R.layout.item_home_dl;
      case "layout/item_menu_separator_0":
        return R.layout.item_menu_separator;
      // This layout and its "layout/item_liveevents_upcoming_0" twin a few lines below both return
      // R.layout.item_liveevents_upcoming.
      case "layout-sw640dp/item_liveevents_upcoming_0":
        return R.layout.item_liveevents_upcoming;
      case "layout/item_menu_bottom_0":
        return R.layout.item_menu_bottom;
      case "layout/item_liveevents_upcoming_0":
        return R.layout.item_liveevents_upcoming;
      case "layout/item_video_0":
        return R.layout.item_video;
      case "layout/comp_composed_timer_0":
        return R.layout.comp_composed_timer;
      case "layout-sw640dp/item_home_liveevent_0":
        return R.layout.item_home_liveevent;
      case "layout-sw640dp/comp_video_no_subscription_0":
        return R.layout.comp_video_no_subscription;
      case "layout/item_ondemand_recycle_0":
        return R.layout.item_ondemand_recycle;
      case "layout/item_ondemand_category_video_0":
        return R.layout.item_ondemand_category_video;
      case "layout/item_home_dl_0":
        return R.layout.item_home_dl;
      // Only the sw640dp tag is listed for view_weglive_bottom, which matches getDataBinder
      // accepting only that tag for this layout.
      case "layout-sw640dp/view_weglive_bottom_0":
        return R.layout.view_weglive_bottom;
      case "layout/item_notification_alert_0":
        return R.layout.item_notification_alert;
      case "layout-sw640dp/item_detail_related_0":
        return R.layout.item_detail_related;
      // Unknown tags leave the switch here and reach the final return of 0, the same value given
      // for null.
      default:
        break;
    }
    return 0;
  }

  /**
   * The overload that takes several root views returns null for any layout id and any views array,
   * so this mapper never builds a binding from more than one root view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Turns a numeric binding-variable id into its name by using the id as an index into sKeys. With
   * the 16 entries below, id 0 gives "_all", id 15 gives "uiItem", and id 16 or -1 gives null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked before indexing, so an id outside the table returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

    /**
     * The table sits in a nested static class, so Java initialises the array only the first time
     * convertBrIdToString reads it.
     */
    private static class InnerBrLookup {
        /**
         * The position of each name is its numeric id. Inserting, removing or reordering entries
         * moves every later name to a different id, which changes what convertBrIdToString returns
         * for those ids.
         */
        static String[] sKeys = new String[]{
                "_all"
                ,"alert"
                ,"callback"
                ,"data"
                ,"dl"
                ,"handler"
                ,"handlers"
                ,"header"
                ,"isLogin"
                ,"listener"
                ,"menu"
                ,"nlsCategory"
                ,"program"
                ,"showingMenu"
                ,"tab"
                ,"uiItem"};
    }
}
