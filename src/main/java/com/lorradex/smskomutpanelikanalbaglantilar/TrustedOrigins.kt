/*
 * Turns a start URL into a short list of scheme, host and port rules, then tells whether later
 * URLs fall under them and renders the same rules as origin pattern strings. Both forUrl and
 * matches go through parseOrigin, so stored hosts and checked hosts are lowercased, IDN-converted
 * and given a port in the same way. An unparseable start URL yields no rules, and matches is then
 * false for every URL.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import java.net.IDN

/**
 * Başlangıç URL'sinden (veya yerel varlık ana makinesinden) türetilen güvenilir origin kuralları.
 */
class TrustedOrigins private constructor(private val rules: List<Rule>) {

    data class Rule(val scheme: String, val host: String, val port: Int, val subdomains: Boolean)
    data class Origin(val scheme: String, val host: String, val port: Int)

    // scheme://host[:port]    → tam ana makine
    // scheme://*.host[:port]  → ana makine + alt etki alanları
    private fun Rule.toOriginPatterns(): List<String> {
        val portSuffix = if (port == defaultPort(scheme)) "" else ":$port"
        val base = "$scheme://$host$portSuffix"
        return if (subdomains) listOf(base, "$scheme://*.$host$portSuffix") else listOf(base)
    }

    /** Belge başlangıç betiği için izinli origin kuralları. */
    fun documentStartRules(): Set<String> = rules.flatMap { it.toOriginPatterns() }.toSet()

    fun isEmpty(): Boolean = rules.isEmpty()

    /**
     * The leading dot in the suffix test stops "badexample.com" from matching a rule for
     * "example.com", while "a.example.com" matches when subdomains is on.
     */
    fun matches(url: String?): Boolean {
        val origin = url?.let(::parseOrigin) ?: return false
        return rules.any { rule ->
            rule.scheme == origin.scheme &&
                rule.port == origin.port &&
                (origin.host == rule.host ||
                    (rule.subdomains && origin.host.endsWith(".${rule.host}")))
        }
    }

    companion object {
        const val LOCAL_HOST = "appassets.androidplatform.net"

        /**
         * Any user info before "@" is skipped, and the host ends at a colon unless bracketed, so
         * IPv6 hosts must be in brackets.
         */
        private val ORIGIN_PATTERN =
            Regex("""^([a-zA-Z][a-zA-Z0-9+.-]*)://(?:[^/?#@]*@)?(\[[^\]]+\]|[^/?#:]+)(?::(\d+))?""")

        private fun defaultPort(scheme: String): Int =
            if (scheme == "http") 80 else 443

        private fun parseOrigin(input: String): Origin? {
            val match = ORIGIN_PATTERN.find(input) ?: return null
            val scheme = match.groupValues[1].lowercase()
            if (scheme != "http" && scheme != "https") return null
            // The trailing dot is trimmed so "example.com." and "example.com" compare equal.
            val rawHost = match.groupValues[2].lowercase().trimEnd('.')
            if (rawHost.isEmpty()) return null
            val host = if (rawHost.startsWith("[")) rawHost else try {
                IDN.toASCII(rawHost).lowercase()
            } catch (_: IllegalArgumentException) {
                return null
            }
            // A URL with no port gets the scheme default, e.g. 80 for http.
            val port = match.groupValues[3].takeIf { it.isNotEmpty() }?.toIntOrNull()
                ?: defaultPort(scheme)
            return Origin(scheme, host, port)
        }

        fun forUrl(startUrl: String): TrustedOrigins {
            val origin = parseOrigin(startUrl.trim())
                ?: return TrustedOrigins(emptyList())
            val host = origin.host
            // Nokta içeren, IPv6 ya da salt sayısal IP olmayan ana makineler alt etki alanlarını da kapsar.
            val subdomains = host.contains('.') && !host.startsWith("[") && host.any { !it.isDigit() && it != '.' }
            // En az iki nokta varsa baştaki "www." atılır.
            val effectiveHost = if (subdomains && host.startsWith("www.") && host.count { it == '.' } >= 2) {
                host.removePrefix("www.")
            } else {
                host
            }
            // Her zaman bir https kuralı; başlangıç adresi http ise ayrıca http kuralı.
            val rules = buildList {
                // An http start URL on 8080 thus yields an https rule on 443 plus an http rule on
                // 8080.
                add(Rule("https", effectiveHost, if (origin.scheme == "https") origin.port else 443, subdomains))
                if (origin.scheme == "http") {
                    add(Rule("http", effectiveHost, origin.port, subdomains))
                }
            }
            return TrustedOrigins(rules)
        }

        fun local(): TrustedOrigins =
            TrustedOrigins(listOf(Rule("https", LOCAL_HOST, 443, false)))
    }
}
