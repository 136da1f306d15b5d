// Stand-in for MVVMHabit's base.BaseModel (the library is not served).
package me.goldze.mvvmhabit.base;

/**
 * The model a BaseViewModel holds.
 */
public class BaseModel {
    public BaseModel() {
    }
}
