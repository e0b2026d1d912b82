package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK's query callback: gets the matching records, or the error.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
