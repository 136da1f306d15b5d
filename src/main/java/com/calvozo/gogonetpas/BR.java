/*
 * Constant integer ids, one per bindable variable name, numbered from 0 to 22 with no gaps. A
 * binding's setVariable takes one of these ids to choose which variable to set.
 */
package com.calvozo.gogonetpas;

/**
 * The bindable variable ids of this app, as the data-binding compiler generates them; the names and
 * numbers are those of AppDataBinderMapper's InnerBrLookup.
 */
public class BR {
  /**
   * Id 0 stands for every property at once: a change notification with it makes bindings re-read
   * all their values.
   */
  public static final int _all = 0;

  public static final int orderItemViewModel = 1;

  public static final int forgetPasswordViewModel = 2;

  public static final int userFragmentViewModel = 3;

  public static final int loginFragmentViewModel = 4;

  public static final int settingViewModel = 5;

  public static final int buyFragmentViewModel = 6;

  public static final int appSearchItemViewModel = 7;

  public static final int pathItemViewModel = 8;

  public static final int mainViewModel = 9;

  public static final int pathGroupItemViewModel = 10;

  public static final int toolbarViewModel = 11;

  public static final int orderViewModel = 12;

  public static final int pathViewModel = 13;

  public static final int modeAppItemViewModel = 14;

  /**
   * One id serves every layout that declares a variable with exactly this name.
   */
  public static final int viewModel = 15;

  public static final int registerFragmentViewModel = 16;

  public static final int modeFragmentViewModel = 17;

  public static final int loginViewModel = 18;

  public static final int bootViewModel = 19;

  public static final int inviteFragmentViewModel = 20;

  public static final int speedupFragmentViewModel = 21;

  public static final int appSearchViewModel = 22;
}
