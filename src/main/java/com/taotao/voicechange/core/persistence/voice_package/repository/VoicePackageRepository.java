/*
 * Keeps an in-memory copy of categories and their voice packages and serves reads from it. The
 * copy is built once, when getMgr creates the single process-wide instance: the constructor loads
 * the categories, then each category's packages, into mCache, and sets mLoaded only after that.
 * Until mLoaded is true, the cached reads return null. findVoicePackage skips the copy and queries
 * the database. setUpVoicePackageFileName renames the cached package objects and writes each
 * category's list back through the DAO.
 */
package com.taotao.voicechange.core.persistence.voice_package.repository;

import android.app.Application;
import android.content.Context;

import com.taotao.utils.LogUtil;
import com.taotao.voicechange.core.persistence.voice_package.VoicePackageDatabase;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;
import com.taotao.voicechange.core.persistence.voice_package.db.dao.VoicePackageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoicePackageRepository {
    private static volatile VoicePackageRepository sMgr;
    /**
     * Keyed by the Category objects read in init, so lookups rely on Category's equality; objects
     * taken from getCategories always find their entry.
     */
    private Map<Category, List<VoicePackage>> mCache;
    private List<Category> mCacheCategory;
    private Context mContext;
    /**
     * Set to true only after init has cached at least one category, and stays false when the
     * category table is empty.
     */
    public AtomicBoolean mLoaded;

    private VoicePackageRepository(Context context) {
        if (context != null) {
            // Only the application context is kept, because this instance stays alive for the rest
            // of the process.
            context = context instanceof Application ? context : context.getApplicationContext();
            this.mContext = context;
            this.mCacheCategory = new ArrayList<>();
            this.mCache = new HashMap<>();
            this.mLoaded = new AtomicBoolean(false);
            // init runs synchronously here, so the first getMgr call performs all the database
            // reads on the calling thread.
            init();
            return;
        }
        throw new IllegalArgumentException("Context cannot be null");
    }

    /**
     * Double-checked lazy singleton on a volatile field; the context is used only on the first
     * call.
     */
    public static VoicePackageRepository getMgr(Context context) {
        if (sMgr == null) {
            synchronized (VoicePackageRepository.class) {
                if (sMgr == null) {
                    sMgr = new VoicePackageRepository(context);
                }
            }
        }
        return sMgr;
    }

    private void init() {
        List<Category> categories = VoicePackageDatabase.getMgr(this.mContext).categoryDao().query();
        // With no categories the method returns before setting mLoaded, so every cached read
        // afterwards returns null.
        if (categories == null || categories.size() == 0) {
            return;
        }
        VoicePackageDao voicePackageDao = VoicePackageDatabase.getMgr(this.mContext).voicePackageDao();
        for (Category category : categories) {
            List<VoicePackage> voicePackages = voicePackageDao.query(category.getId());
            this.mCacheCategory.add(category);
            this.mCache.put(category, voicePackages);
        }
        this.mLoaded.set(true);
    }

    public List<Category> getCategories() {
        if (this.mLoaded.get()) {
            // The cached list itself is returned, so changes a caller makes to it are visible to
            // later callers.
            return this.mCacheCategory;
        }
        return null;
    }

    public List<VoicePackage> getVoicePackages(Category category) {
        if (category == null || !this.mLoaded.get()) {
            return null;
        }
        return this.mCache.get(category);
    }

    public VoicePackage findVoicePackage(int id) {
        // Skips the cache and builds a new object from the database on each call; an unknown id
        // gives null.
        return VoicePackageDatabase.getMgr(this.mContext).voicePackageDao().queryById(id);
    }

    // Assigns the asset file name of every cached voice package per category and writes them back.
    public void setUpVoicePackageFileName() {
        // Only cached categories are visited, so nothing happens when the cache is empty; when it
        // is not, mLoaded is already true and getVoicePackages does not return null.
        for (Category category : this.mCacheCategory) {
            List<VoicePackage> voicePackages = getVoicePackages(category);
            int id = category.getId();
            int luoliIndex = 1;
            int sisterIndex = 1;
            int girlfriendIndex = 1;
            int pussIndex = 1;
            int localismIndex = 1;
            int zhengtaiIndex = 1;
            int gegeIndex = 1;
            int boyfriendIndex = 1;
            int girlIndex = 1;
            // The category id selects the naming scheme. Ids with no case keep their names but are
            // still written back below.
            switch (id) {
                case 2:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Names come from the package id, not the list position: id 30 falls in 25
                        // to 65 and becomes chat_10.m4a, id 70 becomes chat_50.mp3, and id 24
                        // first gets chat_4.mp3 and is then overridden to chat_hahahah.m4a.
                        if (voicePackage.getId() < 25 || voicePackage.getId() > 65) {
                            voicePackage.setFile_name("chat_" + (voicePackage.getId() - 20) + ".mp3");
                        } else {
                            voicePackage.setFile_name("chat_" + (voicePackage.getId() - 20) + ".m4a");
                        }
                        if (voicePackage.getId() == 24) {
                            voicePackage.setFile_name("chat_hahahah.m4a");
                        }
                    }
                    break;
                case 3:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Packages 1 to 11 in list order get luoli_1 to luoli_11; the 12th gets
                        // student_0, the 13th student_1, and so on.
                        if (luoliIndex <= 11) {
                            voicePackage.setFile_name("luoli_" + luoliIndex + ".mp3");
                        } else {
                            voicePackage.setFile_name("student_" + (luoliIndex - 12) + ".mp3");
                        }
                        luoliIndex++;
                    }
                    break;
                case 4:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Packages 1 to 18 get sister_1 to sister_18. At the 19th the index jumps
                        // to 21, so packages 19 to 32 get sister_21 to sister_34. The 33rd gets
                        // sister_36 and the index moves to 37, after which no branch matches and
                        // later packages keep their loaded names.
                        if (sisterIndex <= 18) {
                            voicePackage.setFile_name("sister_" + sisterIndex + ".mp3");
                        } else if (sisterIndex == 19) {
                            sisterIndex = 21;
                        }
                        if (sisterIndex >= 21 && sisterIndex <= 34) {
                            voicePackage.setFile_name("sister_" + sisterIndex + ".mp3");
                        }
                        if (sisterIndex == 35) {
                            voicePackage.setFile_name("sister_36.mp3");
                            sisterIndex = 36;
                        }
                        sisterIndex++;
                    }
                    break;
                case 5:
                    for (VoicePackage voicePackage : voicePackages) {
                        // The nth package in list order gets puss_n.mp3, with no gaps.
                        voicePackage.setFile_name("puss_" + pussIndex + ".mp3");
                        pussIndex++;
                    }
                    break;
                case 6:
                    for (VoicePackage voicePackage : voicePackages) {
                        voicePackage.setFile_name("girlfriend_" + girlfriendIndex + ".mp3");
                        girlfriendIndex++;
                    }
                    break;
                case 7:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Packages 1 to 13 get localism_1 to localism_13.m4a. The 14th gets
                        // localism_18.m4a and leaves the index at 20. The 15th gets
                        // localism_21.m4a and leaves it at 24. Packages 16 to 41 get localism_24
                        // to localism_49.m4a, and from the 42nd on the names end in .mp3, starting
                        // with localism_50.mp3.
                        if (localismIndex <= 13) {
                            voicePackage.setFile_name("localism_" + localismIndex + ".m4a");
                        } else if (localismIndex == 14) {
                            voicePackage.setFile_name("localism_18.m4a");
                            localismIndex = 19;
                        } else if (localismIndex == 20) {
                            voicePackage.setFile_name("localism_21.m4a");
                            localismIndex = 23;
                        }
                        if (localismIndex >= 24 && localismIndex <= 49) {
                            voicePackage.setFile_name("localism_" + localismIndex + ".m4a");
                        }
                        if (localismIndex > 49) {
                            voicePackage.setFile_name("localism_" + localismIndex + ".mp3");
                        }
                        localismIndex++;
                    }
                    break;
                case 8:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Packages 1 to 6 get zhengtai_1 to zhengtai_6.m4a. At the 7th the index
                        // skips from 7 to 9, so the 7th gets zhengtai_9.m4a, the 8th
                        // zhengtai_10.m4a, and so on.
                        if (zhengtaiIndex <= 6) {
                            voicePackage.setFile_name("zhengtai_" + zhengtaiIndex + ".m4a");
                        }
                        if (zhengtaiIndex == 7) {
                            zhengtaiIndex = 9;
                        }
                        if (zhengtaiIndex >= 9) {
                            voicePackage.setFile_name("zhengtai_" + zhengtaiIndex + ".m4a");
                        }
                        zhengtaiIndex++;
                    }
                    break;
                case 9:
                    for (VoicePackage voicePackage : voicePackages) {
                        // Packages 1 to 3 get gege_1 to gege_3. The 4th moves the index to 7, so
                        // packages 4 to 7 get gege_7 to gege_10. The 8th moves 11 to 12, so the
                        // 8th and 9th get gege_12 and gege_13. The 10th moves 14 to 15 and gets
                        // gege_15, and each later package takes the next number.
                        if (gegeIndex <= 3) {
                            voicePackage.setFile_name("gege_" + gegeIndex + ".m4a");
                        }
                        if (gegeIndex == 4) {
                            gegeIndex = 7;
                        }
                        if (gegeIndex >= 7) {
                            if (gegeIndex <= 10) {
                                voicePackage.setFile_name("gege_" + gegeIndex + ".m4a");
                            } else {
                                if (gegeIndex == 11) {
                                    gegeIndex = 12;
                                }
                                if (gegeIndex >= 12) {
                                    if (gegeIndex <= 13) {
                                        voicePackage.setFile_name("gege_" + gegeIndex + ".m4a");
                                    } else {
                                        if (gegeIndex == 14) {
                                            gegeIndex = 15;
                                        }
                                        if (gegeIndex >= 15) {
                                            voicePackage.setFile_name("gege_" + gegeIndex + ".m4a");
                                        }
                                    }
                                }
                            }
                        }
                        gegeIndex++;
                    }
                    break;
                case 10:
                    for (VoicePackage voicePackage : voicePackages) {
                        voicePackage.setFile_name("boyfriend_" + boyfriendIndex + ".mp3");
                        boyfriendIndex++;
                    }
                    break;
                case 11:
                    for (VoicePackage voicePackage : voicePackages) {
                        voicePackage.setFile_name("girl_" + girlIndex + ".mp3");
                        girlIndex++;
                    }
                    break;
            }
            LogUtil.d("category " + category);
            LogUtil.d("voice package " + voicePackages);
            // Every cached category is written back in its own transaction, and the logged value
            // is the number of rows that update changed.
            LogUtil.d("update res " + VoicePackageDatabase.getMgr(this.mContext).voicePackageDao().updateVoicePackage(voicePackages.toArray(new VoicePackage[voicePackages.size()])));
        }
    }
}
