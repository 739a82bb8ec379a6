package com.bytedance.ttgame.framework.module.spi;

/** Stand-in for the SDK core's service marker: ServiceManager serves its subtypes. */
public interface IService {
}
