// Stand-in for MVVMHabit's base.BaseModel under its obfuscated name base.c_2 (the library is not served).
package me.goldze.mvvmhabit.base;

/**
 * The model a BaseViewModel holds.
 */
public class c_2 {
    public c_2() {
    }
}
