/*
 * Turns workspace JSON text into a MonitoringWorkspace and back, using a lenient parser for the
 * document envelope and a strict one for single series entries. decode reads the version number
 * first, checks the schema tag and migrates documents below version 2 with the caller's family
 * order. Series entries are decoded one at a time, so a bad entry becomes Unreadable and keeps its
 * original JSON instead of failing the whole load.
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Encoder and entry-isolated decoder for workspace files. */
object MonitoringWorkspaceCodec {

    /** Envelope level: unknown keys are tolerated. */
    private val envelopeJson = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
    }

    /** Entry level: strict, so an unknown key throws and the whole entry is preserved
     * as Unreadable. */
    private val entryJson = Json {
        ignoreUnknownKeys = false
        encodeDefaults = false
    }

    /**
     * Decodes a workspace JSON document. Returns null for non-workspace documents;
     * parse errors also surface as null. Documents older than version 2 are migrated
     * using [familyOrder].
     */
    fun decode(text: String, familyOrder: List<String>): MonitoringWorkspace? {
        val parsed = runCatching {
            val element = envelopeJson.parseToJsonElement(text)
            // A missing version, or one that is not an integer, counts as 1, which sends the
            // document through migration.
            val version = (element as? JsonObject)?.get("version")?.jsonPrimitive
                ?.intOrNull ?: 1
            envelopeJson.decodeFromJsonElement(MonitoringWorkspace.serializer(), element)
                .copy(version = version)
        }.getOrNull() ?: return null
        // Well-formed JSON that carries any other schema tag is also rejected with null.
        if (parsed.schema != "phase.monitoring.workspace") return null
        return if (parsed.version < 2) parsed.migrated(familyOrder) else parsed
    }

    fun encode(workspace: MonitoringWorkspace): String =
        envelopeJson.encodeToString(MonitoringWorkspace.serializer(), workspace)

    /**
     * Decodes one custom-series entry in isolation; failures preserve the raw value so it
     * is not dropped.
     */
    fun decodeSeries(raw: JsonElement): CustomSeriesEntry = runCatching {
        // When the exception has no message, its class name becomes the recorded reason.
        CustomSeriesEntry.Readable(entryJson.decodeFromJsonElement(SeriesDefinition.serializer(), raw))
    }.getOrElse { CustomSeriesEntry.Unreadable(raw, it.message ?: it::class.simpleName.orEmpty()) }

    fun encodeSeries(definition: SeriesDefinition): JsonElement =
        entryJson.encodeToJsonElement(SeriesDefinition.serializer(), definition)
}
