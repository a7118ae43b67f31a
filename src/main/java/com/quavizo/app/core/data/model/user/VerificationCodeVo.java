package com.quavizo.app.core.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of get_code (sending a verification code); only its state and message are read.
 */
public class VerificationCodeVo extends BaseVo {
}
