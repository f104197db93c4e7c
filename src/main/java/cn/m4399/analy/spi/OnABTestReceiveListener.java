package cn.m4399.analy.spi;

/**
 * Answered once with the A/B value, or with the default when there is none in time.
 */
public interface OnABTestReceiveListener<T> {
  void onReceive(T value);
}
