/*
 * Static accessor with a private constructor. get holds no state and returns whatever
 * MetaAdApiImpl.getInstance provides.
 */
package com.meta.android.mpg.cm;

import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.core.MetaAdApiImpl;

/**
 * 广告SDK的应用层API入口类
 *
 */
public final class MetaAdApi {

    private MetaAdApi(){}

    /**
     * 获取{@link IMetaAdApi}的实例
     * @return IMetaAdApi的实例
     */
    public static IMetaAdApi get() {
        return MetaAdApiImpl.getInstance();
    }

}
