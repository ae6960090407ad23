package io.github.zensavex.lunachron

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

/** Sends a GET request to [latestUrl] and returns the response body as text. */
suspend fun CharacterViewModel.fetchLatestNewsText(latestUrl: String): String {
    val builder = HttpRequestBuilder()
    builder.url(latestUrl)
    builder.method = HttpMethod.Get
    // Uses the view model's shared client. Transport failures surface to the caller as exceptions;
    // an error status does not (Ktor's expectSuccess is off), its body comes back as the text.
    return HttpStatement(builder, client).execute().bodyAsText()
}
