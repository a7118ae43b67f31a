/*
 * Handles account trading requests: listing and searching trade goods, fetching details, taking
 * listings off or deleting them, cancelling, ordering and paying, fetching a trade code, choosing
 * a game and zone for a transfer listing, and publishing a listing with picture files. Most
 * methods build a sorted parameter map with an api name and ids, then call the inherited
 * submitParams, or submitWithPic for uploads, passing the caller's listener and an
 * ExecuteCallback. That callback deserializes the response with Gson, mostly after
 * BaseRepository.changeData, into the value type for that call and forwards it to onSuccess when a
 * listener exists. Ordering goes through buyTradeGood, payTradeGood pays an order already placed,
 * and cancelTradePayOrder names a payment order by its id.
 */
package com.quavizo.app.audit.data.repository.transaction;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.mainpage.AuditGameListVo;
import com.quavizo.app.audit.data.model.transaction.AuditGameXhInfoVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodDetailInfoVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.transaction.PayBeanVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 交易 数据管理
 */

public class AuditTransactionRepository extends AuditBaseRepository {


    /**
     * 获取交易列表
     *
     * @param paramsMap         参数
     * @param onNetWorkListener
     */
    public void getTradeGoodList(Map<String, String> paramsMap, OnNetWorkListener onNetWorkListener) {
        // A null map is replaced by an empty TreeMap; otherwise the caller's own map is used and
        // modified, so after the call it also holds the api entry.
        if (paramsMap == null) {
            paramsMap = new TreeMap<>();
        }
        // put replaces any api value the caller had set, so this method always requests
        // trade_goods_list whatever else the map contains.
        paramsMap.put("api", "trade_goods_list");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // The raw response is logged at error level before parsing; getTradeRecordList
                // sends the same api without this log.
                Logger.e("trade_goods_list = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<AuditTradeGoodInfoListVo>() {
                }.getType();
                AuditTradeGoodInfoListVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /***
     *   检查是否可以发布交易
     * @param onNetWorkListener
     */
    public void checkTransaction(OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_add_check");
        // Only the api name is sent, and the answer is read as a plain BaseVo, so the caller gets
        // nothing beyond BaseVo's common fields.
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                BaseVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

    /**
     * 搜索游戏
     *
     * @param paramsMap
     * @param onNetWorkListener
     */
    public void searchGame(Map<String, String> paramsMap, OnNetWorkListener onNetWorkListener) {
        // Same null handling as getTradeGoodList: the caller's map gains or replaces its api
        // entry, here gamelist, and the result is read as AuditGameListVo, the same type
        // getTransactionGame returns.
        if (paramsMap == null) {
            paramsMap = new TreeMap<>();
        }
        paramsMap.put("api", "gamelist");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<AuditGameListVo>() {
                }.getType();
                AuditGameListVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /**
     * 交易详情
     *
     * @param gid               交易id
     * @param onNetWorkListener
     */
    public void getTradeGoodDetail(String gid, String type, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_info");
        paramsMap.put("gid", gid);
        // type is added only when non-empty; TextUtils.isEmpty treats both null and "" as empty,
        // so either one leaves the parameter out.
        if (!TextUtils.isEmpty(type)) {
            paramsMap.put("type", type);
        }
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                // Inside the callback this local Type named type hides the String parameter of the
                // same name, which is only used before submitParams is called.
                Type type = new TypeToken<AuditTradeGoodDetailInfoVo>() {
                }.getType();
                AuditTradeGoodDetailInfoVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /**
     * 下架商品
     *
     * @param gid               物品id
     * @param onNetWorkListener
     */
    public void offLineTradeGood(String gid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_off");
        // gid is put as given; offLineTradeGood, deleteTradeRecord and cancelTradeGoods each send
        // only api and gid and differ in the api name.
        paramsMap.put("gid", gid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                BaseVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /**
     * 删除交易记录
     *
     * @param gid               物品id
     * @param onNetWorkListener
     */
    public void deleteTradeRecord(String gid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_del");
        paramsMap.put("gid", gid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                // This callback parses the response text as received, without
                // BaseRepository.changeData, unlike every other callback in this class.
                BaseVo vo = gson.fromJson(json, type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

    /**
     * 取消交易
     *
     * @param gid
     * @param onNetWorkListener
     */
    public void cancelTradeGoods(String gid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_cancel");
        paramsMap.put("gid", gid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                BaseVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /**
     * 购买 交易商品
     *
     * @param gid               物品id
     * @param pay_type          支付方式
     * @param onNetWorkListener
     */
    public void buyTradeGood(String gid, int pay_type, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_order");
        paramsMap.put("gid", gid);
        // pay_type travels as its decimal string, for example 2 becomes "2", and the response is
        // read as PayBeanVo, the same type payTradeGood returns.
        paramsMap.put("pay_type", String.valueOf(pay_type));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<PayBeanVo>() {
                }.getType();
                PayBeanVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

    /**
     * Pays the user's own order of a listing, placed before and still waiting: no new order.
     */
    public void payTradeGood(String gid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_goods_pay");
        paramsMap.put("gid", gid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // The Gson instance and TypeToken are created inline, giving the same PayBeanVo
                // result type as buyTradeGood, so callers handle both routes alike.
                PayBeanVo vo = new Gson().fromJson(BaseRepository.changeData(json), new TypeToken<PayBeanVo>() {
                }.getType());
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

    /**
     * The payment order is named by orderid rather than by the goods id gid that the other trade
     * calls send.
     */
    public void cancelTradePayOrder(String orderid, OnNetWorkListener listener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_pay_cancel");
        paramsMap.put("orderid", orderid);
        submitParams(paramsMap, listener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {

            }
        });
    }

    /**
     * 获取交易码
     *
     * @param gameid
     */
    public void getTradeCode(String gameid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_get_code");
        // gameid is taken as a string and sent unchanged, and the response is read as a plain
        // BaseVo.
        paramsMap.put("gameid", gameid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                BaseVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }



    /**
     * 转游发布交易
     *
     * @param paramsMap
     * @param fileMap
     * @param onNetWorkListener
     */
    public void transactionSell(Map<String, String> paramsMap, Map<String, File> fileMap, final OnNetWorkListener onNetWorkListener) {
        // Uses submitWithPic instead of submitParams so that fileMap travels with the parameters;
        // this method adds no api entry itself, leaving that to the caller's paramsMap.
        submitWithPic(paramsMap, fileMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // Unlike most callbacks here, this one checks the listener before parsing, so
                // without a listener the response is not deserialized.
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    BaseVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });

    }

    /**
     * 获取转游-所查游戏列表
     *
     * @param onNetWorkListener
     */
    public void getTransactionGame(OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        // Only the api name is sent, and the game list comes back in the same AuditGameListVo
        // shape as searchGame.
        paramsMap.put("api", "trade_user_game");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {

            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<AuditGameListVo>() {
                }.getType();
                AuditGameListVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }

        });
    }

    /**
     * 获取转游-所查游戏当前区号列表
     *
     * @param gameid
     * @param onNetWorkListener
     */
    public void getTransactionGameXh(String gameid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "trade_user_xhlist");
        // Sends gameid unchanged, as a string as in getTradeCode, and reads the zone number list
        // as AuditGameXhInfoVo.
        paramsMap.put("gameid", gameid);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {

            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<AuditGameXhInfoVo>() {
                }.getType();
                AuditGameXhInfoVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }

        });
    }

    /**
     * 获取交易记录列表
     *
     * @param paramsMap         参数
     * @param onNetWorkListener
     */
    public void getTradeRecordList(Map<String, String> paramsMap, OnNetWorkListener onNetWorkListener) {
        // Mirrors getTradeGoodList with the same null handling, the same trade_goods_list api and
        // the same AuditTradeGoodInfoListVo result, minus the response log; any difference between
        // the two requests comes only from the caller's paramsMap.
        if (paramsMap == null) {
            paramsMap = new TreeMap<>();
        }
        paramsMap.put("api", "trade_goods_list");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<AuditTradeGoodInfoListVo>() {
                }.getType();
                AuditTradeGoodInfoListVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }
}
