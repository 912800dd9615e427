/*
 * Four nullable Service entries, each a name and uri pair.
 */
package com.talnotec.app.data.models.response.music.services

class AllServices(val apple: Service?, val talnotec: Service?, val google: Service?, val spotify: Service?) {

    class Service(val name: String, val uri: String)
}
