/*
 * Sends game-related API requests and turns each JSON reply into a typed value object. The
 * requests cover the home index, paged game lists, game detail, collections, comments, favourites,
 * sub-game items and trade listings. Every method fills a TreeMap with an "api" name plus its
 * arguments as strings, then hands it to submitParams together with the listener and an
 * ExecuteCallback. When a listener is present, handlerBaseVo parses the raw reply string with Gson
 * into that method's own type and passes it to onSuccess. A listener shared between several
 * requests therefore has to tell the reply types apart by which request it made. The class holds
 * no fields of its own.
 */
package com.quavizo.app.audit.data.repository.game;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.comment.AuditCommentListVo;
import com.quavizo.app.audit.data.model.game.AuditGameCollectionVo;
import com.quavizo.app.audit.data.model.game.AuditGameDataVo;
import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.audit.data.model.mainpage.AuditGameListVo;
import com.quavizo.app.audit.data.model.mainpage.AuditHomeGameIndexVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AuditGameRepository extends AuditBaseRepository {

    /**
     * 获取首页游戏数据
     *
     * @param type        1-bt,2-cg,3-h5,4-dj
     * @param page        页码
     * @param onNetWorkListener 网络请求回调监听
     */
    public void getAuditIndexGameData(int type, int page, OnNetWorkListener onNetWorkListener) {
        // The map is a TreeMap, so its entries iterate in key order rather than insertion order,
        // here api then page. Only type 1 to 4 selects an endpoint: type 3 with page 2 yields
        // {api=h5_game_index, page=2}. Type 0 or 5 falls to the default branch and leaves the map
        // holding page alone.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("page", String.valueOf(page));
        switch (type) {
            case 1:
                baseParams.put("api", "bt_game_index");
                break;
            case 2:
                baseParams.put("api", "cg_game_index");
                break;
            case 3:
                baseParams.put("api", "h5_game_index");
                break;
            case 4:
                baseParams.put("api", "dj_game_index");
                break;
            default:
                break;
        }
        // With a null listener the request is still submitted, but the reply is never parsed or
        // delivered.
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    // Inside this callback the local Type named type hides the int type parameter
                    // of the enclosing method, so that int is not reachable here by that name.
                    Type type = new TypeToken<AuditHomeGameIndexVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditHomeGameIndexVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }


    /**
     * 获取首页展示更多游戏数据
     *
     * @param gameType  1-bt,2-cg,3-h5,4-dj
     * @param page      页码
     * @param pageCount 每页条数
     */
    public void getAuditIndexMoreGameData(int gameType, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        // Requests one page of the game list for a single game type, ordered by "hot". pagecount
        // sets the page size: page 1 with pageCount 12 asks for the first twelve entries.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "gamelist");//获取游戏列表
        baseParams.put("page", String.valueOf(page));//页码
        baseParams.put("pagecount", String.valueOf(pageCount));//每页条数
        baseParams.put("game_type", String.valueOf(gameType));//游戏类型
        baseParams.put("order", "hot");//排序方式
        // The index_tutui flag is added only for gameType 1; other types send the same keys
        // without it.
        if (gameType == 1) {
            baseParams.put("index_tutui", "1");
        }
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                // The whole raw reply is written to the log at error level before parsing, on
                // every callback.
                Logger.e("gamelist_v3:" + result);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditGameListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditGameListVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }


    /**
     * 获取游戏详情
     *
     * @param gameId 游戏Id
     */
    public void getGameDetailInfo(int gameId, OnNetWorkListener onNetWorkListener) {
        // A single lookup keyed by gameid, whose reply is parsed as AuditGameDataVo.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "gameinfo");//游戏详情
        baseParams.put("gameid", String.valueOf(gameId));//游戏Id
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                Logger.e("gameinfo:" + result);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditGameDataVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditGameDataVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }


    /**
     * 游戏集合列表
     *
     * @param id id
     */
    public void getGameContainer(int id, OnNetWorkListener onNetWorkListener) {
        // id is sent as a plain decimal string under "id", and the reply is parsed into
        // AuditGameCollectionVo.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "game_container");//游戏集合列表
        baseParams.put("id", String.valueOf(id));
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditGameCollectionVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditGameCollectionVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 获取游戏评论列表
     *
     * @param gameId
     * @param page
     * @param pageCount
     * @param onNetWorkListener
     */
    public void getCommentListData(int gameId, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        // reply_list is always sent as 1, so each page of comments is requested together with its
        // replies.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "comment_game_list");//获取游戏评论列表
        baseParams.put("gameid", String.valueOf(gameId));//游戏Id
        baseParams.put("page", String.valueOf(page));//页码
        baseParams.put("pagecount", String.valueOf(pageCount));//每页条数
        baseParams.put("reply_list", "1");//是否带回复数据
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditCommentListVo>() {
                    }.getType();
                    // This handler parses result directly with Gson. Unlike the other handlers in
                    // this class, it does not pass the string through BaseRepository.changeData
                    // first.
                    onNetWorkListener.onSuccess((AuditCommentListVo) gson.fromJson(result, type));
                }
            }
        });

    }


    /**
     * 设置游戏收藏
     *
     * @param gameId       游戏ID
     * @param favoriteType 收藏类型
     */
    public void setGameFavorite(int gameId, int favoriteType, OnNetWorkListener onNetWorkListener) {
        // favoriteType is forwarded unchanged under "type", with no range check made here.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "game_favorite");//设置游戏收藏
        baseParams.put("gameid", String.valueOf(gameId));//游戏ID
        baseParams.put("type", String.valueOf(favoriteType));//收藏类型
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 设置游戏取消收藏
     *
     * @param gameId 游戏Id
     */
    public void setGameUnFavorite(int gameId, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        // Cancelling uses its own endpoint, game_favorite_cancel, and sends only gameid, unlike
        // setGameFavorite, which also sends a type.
        baseParams.put("api", "game_favorite_cancel");//取消游戏收藏
        baseParams.put("gameid", String.valueOf(gameId));
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }


    /**
     * 获取游戏子游戏列表
     *
     * @param params
     */
    public void getGameItemList(Map<String, String> params, OnNetWorkListener onNetWorkListener) {
        // A null map short-circuits: no request is made, and the listener, if any, gets a BaseVo
        // built with "ok" and "ok". That is not an AuditGameItemListVo, so listeners cannot assume
        // the item-list type from this method.
        if (params == null) {
            if (onNetWorkListener != null) {
                onNetWorkListener.onSuccess(new BaseVo("ok", "ok"));
            }
            return;
        }
        // The caller's map is submitted as given; this method adds no api, paging or game keys of
        // its own.
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                Logger.e("getGameItemList:" + result);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditGameItemListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditGameItemListVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 获取交易列表
     *
     * @param gameId    游戏ID
     * @param page      页码
     * @param pageCount 每页条数
     */
    public void getTransactionListData(int gameId, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        // scene is fixed to "normal" for every call. gameid, page and pagecount follow the same
        // paging keys as the comment list request.
        baseParams.put("api", "trade_goods_list");//获取交易列表
        baseParams.put("scene", "normal");//常规交易
        baseParams.put("gameid", String.valueOf(gameId));//游戏Id
        baseParams.put("page", String.valueOf(page));//页码
        baseParams.put("pagecount", String.valueOf(pageCount));//每页条数
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditTradeGoodInfoListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((AuditTradeGoodInfoListVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });

    }
}
