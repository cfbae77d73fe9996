package com.lorradex.smskomutpanelikanalbaglantilar

// Format başına bekleyen reklam yükleme eylemlerini tutar.
class PendingAdLoads {
    /**
     * Holds at most one pending action per format, and a later put replaces the earlier one. The
     * map is not synchronized.
     */
    private val loads = mutableMapOf<String, () -> Unit>()

    /** Format için bekleyen yüklemeyi kaydeder; önceden bir kayıt varsa
     *  onun yerine geçer ve true döner. */
    fun put(format: String, action: () -> Unit): Boolean = loads.put(format, action) != null

    /** Format için bekleyen bir yükleme var mı. */
    fun contains(format: String): Boolean = loads.containsKey(format)

    /** Bekleyen yüklemeleri boşalt, eylemleri liste olarak dön. Eylemleri
     *  çağıran çalıştırır — drain yalnızca alır. */
    fun drain(): List<() -> Unit> {
        // The copy is taken before clear, so an action that calls put again lands in a fresh
        // round. Order follows insertion.
        val drained = loads.values.toList()
        loads.clear()
        return drained
    }

    /** Bekleyen tüm yüklemeleri siler ve silinen formatları döner. */
    fun clear(): Set<String> {
        val cleared = loads.keys.toSet()
        loads.clear()
        return cleared
    }
}
