/*
 * Gson exclusion strategy that skips fields declared on RealmObject itself, keeping subclass
 * fields and every class.
 */
package com.talnotec.app.main.navigation

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import io.realm.RealmObject

class NavigationRouterCompanionGoToMakeAPostActivityGsonClosure internal constructor() : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.declaringClass == RealmObject::class.java
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
