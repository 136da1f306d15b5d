/*
 * Connects Android data binding to this app's layouts by turning layout resource ids and root-view
 * tags into concrete binding objects. getDataBinder first maps a resource id to a small local
 * number using INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the inflated root view carries the
 * expected "layout/<name>_0" tag and constructs the matching binding class. getLayoutId does the
 * reverse: it turns a tag string into a resource id through InnerLayoutIdLookup.
 * convertBrIdToString turns a bindable-variable id into its name. collectDependencies lists two
 * further mappers that can answer for layouts outside this table.
 */
package com.calvozo.gogonetpas;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.calvozo.gogonetpas.databinding.AccountFragmentBinding2;
import com.calvozo.gogonetpas.databinding.AppBackgroundGuideBinding;
import com.calvozo.gogonetpas.databinding.BootBinding;
import com.calvozo.gogonetpas.databinding.BuyFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.ForgetPasswordBinding2;
import com.calvozo.gogonetpas.databinding.FragmentLogoutBinding;
import com.calvozo.gogonetpas.databinding.FragmentLoginBinding;
import com.calvozo.gogonetpas.databinding.InviteFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.ItemSearchAppBinding;
import com.calvozo.gogonetpas.databinding.LayoutToolbarBindingImpl;
import com.calvozo.gogonetpas.databinding.LoginBinding;
import com.calvozo.gogonetpas.databinding.MainActivityBindingImpl;
import com.calvozo.gogonetpas.databinding.ModeFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.ModeFragmentBindingImpl2;
import com.calvozo.gogonetpas.databinding.ModeItemBindingImpl;
import com.calvozo.gogonetpas.databinding.OrderActivityBinding;
import com.calvozo.gogonetpas.databinding.OrderItemBinding2;
import com.calvozo.gogonetpas.databinding.PathBinding2;
import com.calvozo.gogonetpas.databinding.PathItemBinding;
import com.calvozo.gogonetpas.databinding.PathItemBinding2;
import com.calvozo.gogonetpas.databinding.RegisterFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.SearchAppBindingImpl;
import com.calvozo.gogonetpas.databinding.SettingFragmentBinding2;
import com.calvozo.gogonetpas.databinding.SpeedupFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.UserFragmentBinding2;
import com.calvozo.gogonetpas.databinding.WebFragmentBindingImpl;
import com.calvozo.gogonetpas.databinding.WxBindBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every layout handled here must appear in four places that are kept in step: a LAYOUT_ constant,
 * an INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case in getDataBinder, and an InnerLayoutIdLookup
 * tag entry. If one is missing, that layout yields null, 0 or an exception instead of a binding.
 */
public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 and run to 27 without gaps. SparseIntArray.get returns 0 for a
   * missing key, so 0 is reserved to mean "not one of ours", and each getDataBinder tests for a
   * value above 0.
   */
  private static final int LAYOUT_ACTIVITYBOOT = 1;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_APPGRIDITEM = 5;

  private static final int LAYOUT_APPSEARCHITEM = 6;

  private static final int LAYOUT_FRAGMENTACCOUNT = 7;

  private static final int LAYOUT_FRAGMENTAPPBACKGROUNDGUIDE = 8;

  private static final int LAYOUT_FRAGMENTAPPSEARCH = 9;

  private static final int LAYOUT_FRAGMENTBUY = 10;

  private static final int LAYOUT_FRAGMENTINVATE = 11;

  private static final int LAYOUT_FRAGMENTLOGIN = 12;

  private static final int LAYOUT_FRAGMENTLOGOUT = 13;

  private static final int LAYOUT_FRAGMENTMODE = 14;

  private static final int LAYOUT_FRAGMENTORDER = 15;

  private static final int LAYOUT_FRAGMENTPATH = 16;

  private static final int LAYOUT_FRAGMENTREGISTER = 17;

  private static final int LAYOUT_FRAGMENTSETTING = 18;

  private static final int LAYOUT_FRAGMENTSPEEDUP = 19;

  /**
   * This number appears only in this mapper; it keys the switch in getDataBinder and is unrelated
   * to the resource id it stands for.
   */
  private static final int LAYOUT_FRAGMENTUSER2 = 20;

  private static final int LAYOUT_FRAGMENTWEB = 21;

  private static final int LAYOUT_FRAGMENTWXBIND = 22;

  private static final int LAYOUT_LAYOUTTOOLBAR = 23;

  private static final int LAYOUT_MODEAPPITEM = 24;

  private static final int LAYOUT_ORDERITEM = 25;

  private static final int LAYOUT_PATHGROUPITEM = 26;

  private static final int LAYOUT_PATHITEM = 27;

  /**
   * Translates R.layout resource ids, which are large and sparse, into the dense constants 1 to 27
   * that the switch below dispatches on. The capacity of 27 matches the number of entries put in
   * the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // This block runs once, when the class is initialized, so the table is complete before any
    // getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.activity_boot, LAYOUT_ACTIVITYBOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.activity_forget_password, LAYOUT_ACTIVITYFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.app_grid_item, LAYOUT_APPGRIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.app_search_item, LAYOUT_APPSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_account, LAYOUT_FRAGMENTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_app_background_guide, LAYOUT_FRAGMENTAPPBACKGROUNDGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_app_search, LAYOUT_FRAGMENTAPPSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_buy, LAYOUT_FRAGMENTBUY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_invate, LAYOUT_FRAGMENTINVATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_logout, LAYOUT_FRAGMENTLOGOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_mode, LAYOUT_FRAGMENTMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_order, LAYOUT_FRAGMENTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_path, LAYOUT_FRAGMENTPATH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_register, LAYOUT_FRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_speedup, LAYOUT_FRAGMENTSPEEDUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_user2, LAYOUT_FRAGMENTUSER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.fragment_wx_bind, LAYOUT_FRAGMENTWXBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.mode_app_item, LAYOUT_MODEAPPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.order_item, LAYOUT_ORDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.path_group_item, LAYOUT_PATHGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvozo.gogonetpas.R.layout.path_item, LAYOUT_PATHITEM);
  }

  /**
   * Builds the binding for a single inflated root view. For example, when layoutId is
   * R.layout.activity_login, the lookup gives 3 and the tag must equal "layout/activity_login_0",
   * so the result is a new LoginBinding. A layout that is not in the table returns null rather
   * than throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id that was never put in the table, such as one from a library module, this
    // yields 0. That skips the whole block and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be ours, so views from other layouts are
      // never required to carry a tag.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a binding class, so this is
      // treated as a hard error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one exact string and either returns a new binding built
      // from the component and view, or throws IllegalArgumentException that names the layout and
      // the tag actually received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOT: {
          // Putting the string literal first in equals works for any tag type. A tag that is not a
          // String, or a String with different text, simply fails the check and reaches the throw
          // below.
          if ("layout/activity_boot_0".equals(tag)) {
            return new BootBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_boot is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORD: {
          if ("layout/activity_forget_password_0".equals(tag)) {
            return new ForgetPasswordBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // The binding class chosen for a layout does not always follow the layout's name. Here
        // app_grid_item produces ModeFragmentBindingImpl2, so check this switch rather than
        // guessing a class from a layout name.
        case  LAYOUT_APPGRIDITEM: {
          if ("layout/app_grid_item_0".equals(tag)) {
            return new ModeFragmentBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for app_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_APPSEARCHITEM: {
          if ("layout/app_search_item_0".equals(tag)) {
            return new ItemSearchAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for app_search_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNT: {
          if ("layout/fragment_account_0".equals(tag)) {
            return new AccountFragmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPBACKGROUNDGUIDE: {
          if ("layout/fragment_app_background_guide_0".equals(tag)) {
            return new AppBackgroundGuideBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_background_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPSEARCH: {
          if ("layout/fragment_app_search_0".equals(tag)) {
            return new SearchAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUY: {
          if ("layout/fragment_buy_0".equals(tag)) {
            return new BuyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_buy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINVATE: {
          if ("layout/fragment_invate_0".equals(tag)) {
            return new InviteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_invate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGOUT: {
          if ("layout/fragment_logout_0".equals(tag)) {
            return new FragmentLogoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_logout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMODE: {
          if ("layout/fragment_mode_0".equals(tag)) {
            return new ModeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mode is invalid. Received: " + tag);
        }
        // The layout fragment_order produces OrderActivityBinding. As elsewhere in this switch,
        // the class name and the layout name differ in form.
        case  LAYOUT_FRAGMENTORDER: {
          if ("layout/fragment_order_0".equals(tag)) {
            return new OrderActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPATH: {
          if ("layout/fragment_path_0".equals(tag)) {
            return new PathBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_path is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTER: {
          if ("layout/fragment_register_0".equals(tag)) {
            return new RegisterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new SettingFragmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPEEDUP: {
          if ("layout/fragment_speedup_0".equals(tag)) {
            return new SpeedupFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_speedup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSER2: {
          if ("layout/fragment_user2_0".equals(tag)) {
            return new UserFragmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new WebFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWXBIND: {
          if ("layout/fragment_wx_bind_0".equals(tag)) {
            return new WxBindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wx_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_MODEAPPITEM: {
          if ("layout/mode_app_item_0".equals(tag)) {
            return new ModeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mode_app_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERITEM: {
          if ("layout/order_item_0".equals(tag)) {
            return new OrderItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for order_item is invalid. Received: " + tag);
        }
        // path_group_item and path_item produce two distinct classes, PathItemBinding2 and
        // PathItemBinding. Swapping these two cases would hand each layout the other's binding.
        case  LAYOUT_PATHGROUPITEM: {
          if ("layout/path_group_item_0".equals(tag)) {
            return new PathItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for path_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PATHITEM: {
          if ("layout/path_item_0".equals(tag)) {
            return new PathItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for path_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP, because every case above
    // either returns or throws.
    return null;
  }

  /**
   * This is the variant that receives several root views for one layout. A null or empty array
   * returns null at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The lookup and tag check mirror the single-view method, but only views[0] is inspected, so
    // the tags of any later views are not checked here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag still throws, even though the empty switch
      // below could produce nothing for it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for every layout id this method ends by returning null after
      // the tag check.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a root-view tag such as "layout/fragment_buy_0" back to R.layout.fragment_buy. A null tag
   * returns 0 without touching the map.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is missing from the map gives null from HashMap.get, and the check avoids
    // unboxing that null. Unknown tags therefore return 0, the same value as for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name registered for a bindable id. For example, 9 gives "mainViewModel"
   * and 0 gives "_all". SparseArray.get returns null for ids outside 0 to 22.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the two mappers this one depends on, so layouts and ids that this class answers with
   * null or 0 can be resolved by them. A new list is built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // This DataBinderMapperImpl is the one imported from
    // androidx.databinding.library.baseAdapters, not a class of this package.
    result.add(new DataBinderMapperImpl());
    // This is named by its full package because its simple name clashes with the import above.
    result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, this table is built only when sKeys is first read. Under Java's
   * class-initialization rules, that is the first call to convertBrIdToString, so the table is not
   * built when the outer class is loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // Id 0 is reserved for "_all"; the remaining names take ids 1 to 22 in the order listed.
      sKeys.put(0, "_all");
      sKeys.put(1, "orderItemViewModel");
      sKeys.put(2, "forgetPasswordViewModel");
      sKeys.put(3, "userFragmentViewModel");
      sKeys.put(4, "loginFragmentViewModel");
      sKeys.put(5, "settingViewModel");
      sKeys.put(6, "buyFragmentViewModel");
      sKeys.put(7, "appSearchItemViewModel");
      sKeys.put(8, "pathItemViewModel");
      sKeys.put(9, "mainViewModel");
      sKeys.put(10, "pathGroupItemViewModel");
      sKeys.put(11, "toolbarViewModel");
      sKeys.put(12, "orderViewModel");
      sKeys.put(13, "pathViewModel");
      sKeys.put(14, "modeAppItemViewModel");
      sKeys.put(15, "viewModel");
      sKeys.put(16, "registerFragmentViewModel");
      sKeys.put(17, "modeFragmentViewModel");
      sKeys.put(18, "loginViewModel");
      sKeys.put(19, "bootViewModel");
      sKeys.put(20, "inviteFragmentViewModel");
      sKeys.put(21, "speedupFragmentViewModel");
      sKeys.put(22, "appSearchViewModel");
    }
  }

  /**
   * Maps tag strings back to resource ids for getLayoutId. Each key must be identical, character
   * for character, to the tag string tested in the matching getDataBinder case. Otherwise a layout
   * could be bound from its id but not resolved from its tag, or the reverse.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // The keys share one pattern: "layout/", then the layout resource name, then "_0". For
      // example, activity_boot becomes "layout/activity_boot_0".
      sKeys.put("layout/activity_boot_0", com.calvozo.gogonetpas.R.layout.activity_boot);
      sKeys.put("layout/activity_forget_password_0", com.calvozo.gogonetpas.R.layout.activity_forget_password);
      sKeys.put("layout/activity_login_0", com.calvozo.gogonetpas.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.calvozo.gogonetpas.R.layout.activity_main);
      sKeys.put("layout/app_grid_item_0", com.calvozo.gogonetpas.R.layout.app_grid_item);
      sKeys.put("layout/app_search_item_0", com.calvozo.gogonetpas.R.layout.app_search_item);
      sKeys.put("layout/fragment_account_0", com.calvozo.gogonetpas.R.layout.fragment_account);
      sKeys.put("layout/fragment_app_background_guide_0", com.calvozo.gogonetpas.R.layout.fragment_app_background_guide);
      sKeys.put("layout/fragment_app_search_0", com.calvozo.gogonetpas.R.layout.fragment_app_search);
      sKeys.put("layout/fragment_buy_0", com.calvozo.gogonetpas.R.layout.fragment_buy);
      sKeys.put("layout/fragment_invate_0", com.calvozo.gogonetpas.R.layout.fragment_invate);
      sKeys.put("layout/fragment_login_0", com.calvozo.gogonetpas.R.layout.fragment_login);
      sKeys.put("layout/fragment_logout_0", com.calvozo.gogonetpas.R.layout.fragment_logout);
      sKeys.put("layout/fragment_mode_0", com.calvozo.gogonetpas.R.layout.fragment_mode);
      sKeys.put("layout/fragment_order_0", com.calvozo.gogonetpas.R.layout.fragment_order);
      sKeys.put("layout/fragment_path_0", com.calvozo.gogonetpas.R.layout.fragment_path);
      sKeys.put("layout/fragment_register_0", com.calvozo.gogonetpas.R.layout.fragment_register);
      sKeys.put("layout/fragment_setting_0", com.calvozo.gogonetpas.R.layout.fragment_setting);
      sKeys.put("layout/fragment_speedup_0", com.calvozo.gogonetpas.R.layout.fragment_speedup);
      sKeys.put("layout/fragment_user2_0", com.calvozo.gogonetpas.R.layout.fragment_user2);
      sKeys.put("layout/fragment_web_0", com.calvozo.gogonetpas.R.layout.fragment_web);
      sKeys.put("layout/fragment_wx_bind_0", com.calvozo.gogonetpas.R.layout.fragment_wx_bind);
      sKeys.put("layout/layout_toolbar_0", com.calvozo.gogonetpas.R.layout.layout_toolbar);
      sKeys.put("layout/mode_app_item_0", com.calvozo.gogonetpas.R.layout.mode_app_item);
      sKeys.put("layout/order_item_0", com.calvozo.gogonetpas.R.layout.order_item);
      sKeys.put("layout/path_group_item_0", com.calvozo.gogonetpas.R.layout.path_group_item);
      sKeys.put("layout/path_item_0", com.calvozo.gogonetpas.R.layout.path_item);
    }
  }
}
