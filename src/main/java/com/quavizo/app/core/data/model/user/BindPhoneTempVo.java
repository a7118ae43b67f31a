package com.quavizo.app.core.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of binding a phone; only its state and message are read.
 */
public class BindPhoneTempVo extends BaseVo {
}
