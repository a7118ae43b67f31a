package com.quavizo.app.core.data.model.transaction;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of buying a listed account; only its state and message are read.
 */
public class PayBeanVo extends BaseVo {
}
