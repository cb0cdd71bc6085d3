package com.valbevex.adapter;

/**
 * Item-click callback that IBaseAdapter can hold.
 */
public interface IAdapterItemClickCallback {
}
